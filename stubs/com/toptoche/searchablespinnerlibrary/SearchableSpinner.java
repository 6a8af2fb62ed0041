// Stand-in for SearchableSpinner of the library
// com.toptoche.searchablespinner:searchablespinnerlibrary, which no registry reachable here
// serves. Only what the project calls: the constructors and setTitle(String); the rest is the
// Spinner API.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that, when tapped, opens a dialog with the given title, a search box and the
 * adapter's items. Picking an item selects its position in the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner {
    private String title;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter spinnerAdapter = getAdapter();
        if (spinnerAdapter == null) {
            return false;
        }

        // The texts of all items, and the positions of the ones the search leaves on screen.
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            items.add(String.valueOf(spinnerAdapter.getItem(i)));
        }
        final List<Integer> shownPositions = new ArrayList<>();
        final List<String> shownItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            shownPositions.add(i);
            shownItems.add(items.get(i));
        }

        Context context = getContext();
        final EditText editTextSearch = new EditText(context);
        editTextSearch.setHint("Search");
        editTextSearch.setSingleLine(true);
        ListView listView = new ListView(context);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shownItems);
        listView.setAdapter(listAdapter);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(editTextSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton("Close", null)
                .create();

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase();
                shownPositions.clear();
                shownItems.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).toLowerCase().contains(query)) {
                        shownPositions.add(i);
                        shownItems.add(items.get(i));
                    }
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shownPositions.get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
        return true;
    }
}
