/*
 * Receives a request outcome as a status code, a result object and an exception.
 */
package com.renlefen.scolopi.dao;

@Deprecated
public abstract class RequestCallback  {

    abstract public void done(int statusCode, Object responseObject, Exception exception);
}
