/*
 * Dialog that lists a set of strings under a search box and narrows the list as the user types. On
 * a tap, it writes the chosen entry into MyProfileFragment.et_city and closes. The full list stays
 * untouched in cityList. filteredCityList, the list the adapter displays, is cleared and refilled
 * in place by filterCities, and notifyDataSetChanged then refreshes the view.
 */
package com.zensania.cpplanner.classes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.fragments.MyProfileFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchableDialog extends Dialog {
    private EditText editTextSearch;
    private ListView listViewCities;
    private List<String> cityList;
    private List<String> filteredCityList;
    private ArrayAdapter<String> adapter;

    public SearchableDialog(@NonNull Context context, List<String> cityList) {
        super(context);
        this.cityList = cityList;
        // Copies the input so that clearing the filtered list never empties the caller's list. A
        // null list throws here.
        this.filteredCityList = new ArrayList<>(cityList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_searchable);

        editTextSearch = findViewById(R.id.editTextSearch);
        listViewCities = findViewById(R.id.listViewCities);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, filteredCityList);
        listViewCities.setAdapter(adapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. An empty query matches every entry, since any string
                // contains the empty string.
                filterCities(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listViewCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list because the adapter is backed by that same
                // list object.
                String selectedCity = filteredCityList.get(position);
                // Writes the upper-cased, trimmed text into a static field of MyProfileFragment,
                // which must already hold a view when the user taps.
                MyProfileFragment.et_city.setText(selectedCity.toUpperCase().trim());
                dismiss();
            }
        });
    }

    private void filterCities(String query) {
        filteredCityList.clear();
        for (String city : cityList) {
            // The match is a case-insensitive substring test, so the query "ab" keeps both "CAB"
            // and "Abc".
            if (city.toLowerCase().contains(query.toLowerCase())) {
                filteredCityList.add(city);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
