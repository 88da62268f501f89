package com.renlefen.scolopi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.LinksListAdapter;
import com.renlefen.scolopi.model.LinkModel;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

public class LinkListItem extends ConstraintLayout {

    private Context _context;
    private String _url;
    private String _title;
    private TextView _titleView;
    private TextView _descriptionView;

    public LinkListItem(Context context) {
        super(context);

        inflate(context, R.layout.link_list_item, this);

        _titleView = findViewById(R.id.title);
        _descriptionView = findViewById(R.id.url);
    }

    public void Setup(final LinkModel.Link linkData, LinksListAdapter adapter, Context context) {
        this._context = context;

        _titleView.setText(linkData.title);
        _descriptionView.setText(linkData.description);

        _url = linkData.url;
        _title = linkData.title;
        // Setting the listener again replaces the earlier one. _url and _title are read at click
        // time, so the most recent Setup decides where a click goes.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_url.contains("http://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(_url));
                    _context.startActivity(i);
                } else {
                    Utils.OpenUrlInScolopiBrowser(_url, _title, AppData.getContext());
                }
            }
        });
    }
}
