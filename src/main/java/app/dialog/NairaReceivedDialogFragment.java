/*
 * Shows a dialog built from the dialog_fragment_naira_received layout, with its title and message
 * taken from the "TITLE" and "MSG" arguments; OK does nothing but dismiss. initDialog reads the
 * arguments into fields that initViews then writes into the text views. Every view lookup passes
 * through a lazily created id-to-View map that onDestroyView empties.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.dialog.BaseDialogFragment;
import com.mecure.smartbuy.R;

import java.util.HashMap;

/**
 * Shows a title and a message read from its arguments, with one OK button that calls dismiss.
 */
public final class NairaReceivedDialogFragment extends BaseDialogFragment {
    private String message;
    private String title;
    private java.util.HashMap viewCache;

    @Override
    protected void initDialog() {
        Bundle arguments = getArguments();
        this.title = arguments != null ? arguments.getString("TITLE") : null;
        // Missing arguments leave both fields null rather than failing.
        this.message = arguments != null ? arguments.getString("MSG") : null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_naira_received;
    }

    @Override
    protected void initViews() {
        TextView titleView = (TextView) findCachedViewById(R.id.txtTitle);
        if (titleView != null) {
            titleView.setText(this.title);
        }
        TextView messageView = (TextView) findCachedViewById(R.id.txtMsg);
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    @Override
    public void setupListeners() {
        findCachedViewById(R.id.txtOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NairaReceivedDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this clear, a recreated view would still be served Views from the old hierarchy.
        clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public android.view.View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Lookups check the map first; a null entry, including one stored after a failed search,
        // falls through to a fresh search.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
