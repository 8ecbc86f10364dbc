/*
 * A list adapter over a list of Documentclass that it holds by reference. The count and items come
 * straight from the list, and each item's id is its position. getView reuses a recycled row when
 * one is given and fills in the document's name and a status text taken from its file path and
 * verify flag.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selvalio.now.com.nowriderapp.Documentclass;
import selvalio.now.com.nowriderapp.R;

/**
 * Rows of the documents list: each document's name and whether its file is missing, waiting for
 * approval or verified.
 */
public class documentadapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as passed in, not copied; changes to the list show once the adapter is told its data
     * changed.
     */
    private final List<Documentclass> items;

    public documentadapter(Context context, List<Documentclass> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses recycled rows; both text views are set below, so no text from a previous document
        // is left behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_document, parent, false);
        Documentclass document = items.get(position);
        ((TextView) row.findViewById(R.id.docname)).setText(document.getItemname());
        String status;
        // A missing file takes precedence: a null or empty path shows "File missing" even when
        // verify is "1". A path with verify "1" shows Verified, and any other verify value, null
        // included, shows waiting.
        if (document.getFile_path() == null || document.getFile_path().isEmpty()) {
            status = "File missing";
        } else if ("1".equals(document.getVerify())) {
            status = "Verified";
        } else {
            status = "Waiting for Approval";
        }
        ((TextView) row.findViewById(R.id.docstatus)).setText(status);
        return row;
    }
}
