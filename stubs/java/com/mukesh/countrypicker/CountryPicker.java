// Stand-in for the country-picker library's dialog (com.mukesh.countrypicker, not served here): a
// DialogFragment with a search box over the list of countries ("Name (+dial)"); tapping one tells the
// listener.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {
    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;
    private final List<Country> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && getArguments() != null) {
            dialog.setTitle(getArguments().getString(ARG_TITLE));
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(requireContext());
        search.setHint("Search");
        root.addView(search);
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        filter("");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country c = shown.get(position);
                if (listener != null) {
                    listener.onSelectCountry(c.getName(), c.getCode(), c.getDialCode(), c.getFlag());
                }
            }
        });
        return root;
    }

    private void filter(String query) {
        String q = query.trim().toLowerCase(Locale.ENGLISH);
        shown.clear();
        List<String> labels = new ArrayList<>();
        for (Country c : Country.getAllCountries()) {
            if (q.isEmpty() || c.getName().toLowerCase(Locale.ENGLISH).startsWith(q) || c.getDialCode().contains(q)) {
                shown.add(c);
                // Rows are text only; the library's country list shows each country's flag beside
                // its name.
                labels.add(c.getName() + " (" + c.getDialCode() + ")");
            }
        }
        adapter.clear();
        adapter.addAll(labels);
        adapter.notifyDataSetChanged();
    }
}
