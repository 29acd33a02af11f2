/*
 * Lets the user search cities by name and send one back to the caller. Every edit of the search
 * field calls searchCities, which cancels the previous request and asks SmartVendingClient for
 * matches on an io thread. showCities then runs on the main thread, refills the cities list that
 * the adapter was given in onCreate, and refreshes the adapter. The choice comes back through the
 * event bus: the adapter posts OnSelectedCityEvent, and onSelectedCity receives it only while the
 * screen is resumed.
 */
package com.renrafen.vending.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.dto.GetCitiesResponse;
import com.renrafen.vending.model.singlerow.SingleRowCitiesSearch;
import com.renrafen.vending.ui.adapter.ResultCitiesListAdapter;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * City search of the profile: each change of the typed text asks the places service for matching
 * cities; the city tapped goes back to the caller as "selectedCity" with RESULT_OK.
 */
public class SearchCityActivity extends BaseActivity {

    /**
     * Holds at most one pending search, because searchCities clears it before adding the new one.
     * onDestroy clears it so no answer arrives after the screen is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The adapter holds this same list instance, so it must be filled in place with clear and add
     * and never replaced; otherwise the adapter would keep showing the old rows.
     */
    private final List<SingleRowCitiesSearch> cities = new ArrayList<>();
    private RecyclerView mResultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        mResultList = findViewById(R.id.resultCitiesList);
        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mResultList.setAdapter(new ResultCitiesListAdapter(this, cities));
        ((EditText) findViewById(R.id.searchCityEdit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, deletions included. Typing "Rome" sends four requests,
                // and only the last stays subscribed. An emptied field also sends a request, with
                // an empty string.
                searchCities(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void searchCities(String text) {
        // Only the answer to the latest text is shown: an earlier request still running is
        // dropped.
        disposables.clear();
        disposables.add(SmartVendingClient.INSTANCE.getListOfCities(text, this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCities, Throwable::printStackTrace));
    }

    /**
     * Runs on the main thread because of observeOn in searchCities, so the list and adapter can be
     * changed here directly.
     */
    private void showCities(GetCitiesResponse response) {
        cities.clear();
        // A response without predictions leaves the list empty, so the previous results disappear
        // rather than stay on screen.
        if (response.getPredictions() != null) {
            for (GetCitiesResponse.Prediction prediction : response.getPredictions()) {
                SingleRowCitiesSearch row = new SingleRowCitiesSearch();
                GetCitiesResponse.StructuredFormatting names = prediction.getStructuredFormatting();
                // With structured formatting, the main text becomes the row's name and the
                // secondary text its description. Without it, the whole description becomes the
                // name and the row's description stays null.
                row.setName(names != null ? names.getMainText() : prediction.getDescription());
                row.setDescription(names != null ? names.getSecondaryText() : null);
                cities.add(row);
            }
        }
        mResultList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bus registration spans onResume to onPause only, so a selection posted while the
        // screen is paused is not delivered.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Subscribe
    public void onSelectedCity(ResultCitiesListAdapter.OnSelectedCityEvent event) {
        // The chosen city goes back in the result intent under the "selectedCity" key, for the
        // caller to read.
        setResult(RESULT_OK, new Intent().putExtra("selectedCity", event.citySelected));
        finish();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
