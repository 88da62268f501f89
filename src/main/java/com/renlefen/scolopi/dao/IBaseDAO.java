/*
 * Declares a callback-style data access contract: save one item, or look items up by request
 * parameters, reporting results through RequestCallback.
 */
package com.renlefen.scolopi.dao;

import com.loopj.android.http.RequestParams;

@Deprecated
public interface IBaseDAO<T extends Object> {

    void Save(T data, RequestCallback callback) throws Exception;
    void Find(RequestParams requestParams, RequestCallback callback) throws Exception;
    void FindAll(RequestParams requestParams, RequestCallback callback) throws Exception;
}
