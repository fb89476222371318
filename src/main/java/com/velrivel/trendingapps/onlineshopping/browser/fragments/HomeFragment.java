/*
 * Shows the home screen: a vertical list of widgets built from the categories of a
 * FrontStoreResponse, plus a search box. The response arrives through newInstance as a serialized
 * argument and is read back in onCreate. The context captured in onAttach is used by view setup,
 * search and voice input. Text submitted with the keyboard search action, or recognized by the
 * speech recognizer and returned in onActivityResult, goes through performSearch. performSearch
 * sets Crashlytics keys and starts ComparisonActivity with the query and deal stores. The clear
 * and voice icons swap visibility as the text changes.
 */
package com.velrivel.trendingapps.onlineshopping.browser.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivel.trendingapps.onlineshopping.browser.ComparisonActivity;
import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.adapters.TopAppsCategoriesRecyclerViewAdapter;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ToastHelper;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import saschpe.android.customtabs.CustomTabsHelper;

/**
 * A {@link Fragment} to showcase all the categories and the {@link com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store} under it
 */
public class HomeFragment extends Fragment implements CustomTabsHelper.ConnectionCallback {

  /**
   * Request code passed to startActivityForResult in listen and checked in onActivityResult, so
   * only speech results are handled there.
   */
  private static final int SPEECH_RECOGNITION_CODE = 1001;

  /**
   * Context of the class
   */
  private Context context;

  /**
   * Context of the host activity
   */
  private Activity activity;

  /**
   * Custom tabs helper used to pre-launch store urls.
   */
  private CustomTabsHelper customTabsHelper;

  /**
   * Store front content passed in the arguments.
   */
  private FrontStoreResponse response;

  /**
   * Edit text field for search
   **/
  private EditText etSearch;

  /**
   * Image clear the text box
   */
  private ImageView imageClear;

  /**
   * ImageView voice
   */
  private ImageView imageVoice;


  /**
   * Stores the response under the key "countryContent"; onCreate reads the same key back, so the
   * two must stay equal. Arguments set this way are kept by the framework when it recreates the
   * fragment.
   */
  public static HomeFragment newInstance(FrontStoreResponse response) {
    HomeFragment fragment = new HomeFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("countryContent", response);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Retrieve arguments if any
    if (getArguments() != null) {
      // Without newInstance there are no arguments and response stays null; onViewCreated and
      // performSearch check for that before using it.
      response = (FrontStoreResponse) getArguments().getSerializable("countryContent");
    }

    // The helper made here is the one unbound in onDestroy.
    customTabsHelper = new CustomTabsHelper();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    List<String> sharingPackages = new ArrayList<>();
    // Keep only the share apps that are installed on the device
    for (String shareAppPackage : getResources().getStringArray(R.array.shareAppsPackages)) {
      // The filtered list holds only packages that Utils.isPackageAvailable reports, and it goes
      // to the adapter below. This relies on context having been set in onAttach, which runs
      // before onViewCreated.
      if (Utils.isPackageAvailable(context, shareAppPackage)) sharingPackages.add(shareAppPackage);
    }
    // With no response or no categories, no adapter is set and the list shows nothing, but search
    // still works.
    if (response != null && response.getCategories() != null) {
      RecyclerView recyclerView = view.findViewById(R.id.widgetsRecyclerView);
      LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setNestedScrollingEnabled(false);

      // Widgets in display order: top categories, top stores, category stores, sharing apps
      List<String> widgets = new ArrayList<>();
      widgets.add("topcategories");
      widgets.add("topstores");
      widgets.add("categorystores");
      widgets.add("sharingapps");

      // The adapter gets both the context and the activity, which onAttach sets to the same
      // object.
      TopAppsCategoriesRecyclerViewAdapter topAppsRecyclerViewAdapter =
          new TopAppsCategoriesRecyclerViewAdapter(context, activity, widgets, response.getCategories(), sharingPackages);
      recyclerView.setAdapter(topAppsRecyclerViewAdapter);
    }

    etSearch = view.findViewById(R.id.etSearch);
    imageClear = view.findViewById(R.id.iv_clear);
    imageVoice = view.findViewById(R.id.iv_voice);
    // The hint falls back to R.string.placeholder_search when there is no response or its
    // placeholder is null or empty.
    if(response != null && !Utils.isNullOrEmpty(response.getPlaceholderText())) {
      etSearch.setHint(response.getPlaceholderText());
    } else {
      etSearch.setHint(context.getString(R.string.placeholder_search));
    }

    etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // An empty box shows the voice icon and hides the clear icon. Any text swaps them, e.g.
        // typing "a" shows the clear icon.
        if(Utils.isNullOrEmpty(charSequence.toString()) || charSequence.toString().length() == 0) {
          imageClear.setVisibility(View.GONE);
          imageVoice.setVisibility(View.VISIBLE);
        } else {
          imageClear.setVisibility(View.VISIBLE);
          imageVoice.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // Only the keyboard search action runs a search. Returning true consumes it, while false
    // leaves other actions to their default handling.
    etSearch.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId== EditorInfo.IME_ACTION_SEARCH){
        performSearch(etSearch.getText().toString());
        return true;
      }
      return false;
    });

    imageClear.setOnClickListener(v -> {
      // Setting empty text fires onTextChanged, which brings the voice icon back.
      etSearch.setText("");
    });

    imageVoice.setOnClickListener(v -> {
      listen();
    });
  }

  /**
   * An empty or null query shows a toast and returns before any Crashlytics keys are set. The
   * custom keys are attached to later Crashlytics reports. ComparisonActivity starts only when
   * deal stores exist; otherwise the user gets a toast.
   */
  private void performSearch(String query) {
    if (Utils.isNullOrEmpty(query)) {
      ToastHelper.showToast(context, "Please enter search text", true);
      return;
    }

    // Record search details in Crashlytics
    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
    firebaseCrashlytics.setCustomKey("Type", "Common Search");
    firebaseCrashlytics.setCustomKey("Source", HomeFragment.class.getSimpleName());
    firebaseCrashlytics.setCustomKey("Keyword",query);
    if(response != null && response.getDealsStores() != null && !response.getDealsStores().isEmpty()) {
      Intent intent = new Intent(context, ComparisonActivity.class);
      intent.putExtra("SEARCH_QUERY",query);
      intent.putExtra("PLACEHOLDER_TEXT", response.getPlaceholderText());
      // The cast makes putExtra use its Serializable overload. It needs the runtime list to be
      // Serializable, as the ArrayList made by the FrontStoreResponse constructor is.
      intent.putExtra("DEALS_STORES", (Serializable) response.getDealsStores());
      startActivity(intent);
    } else {
      ToastHelper.showToast(context,"Store details not found, try again later", true);
    }
  }

  /**
   * Builds a free-form speech intent with a prompt and the device's default language tag. The
   * recognized text comes back in onActivityResult under SPEECH_RECOGNITION_CODE.
   */
  private void listen() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.placeholder_speech_prompt_add_search));
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

    // If no app can handle the speech intent, startActivityForResult throws. The catch logs the
    // exception and shows a toast instead of crashing.
    try {
      startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      ToastHelper.showToast(context, getString(R.string.txt_device_no_speech_recognition), true);
    }
    // The box is cleared whether or not the recognizer started.
    etSearch.setText("");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results that were cancelled, have no data or carry another request code are ignored.
    if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == Activity.RESULT_OK && data != null) {
      ArrayList<String> possibleResults =
          data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

      // Return if no results
      if (possibleResults == null || possibleResults.isEmpty()) {
        return;
      }

      String recognizedText = "";

      // Takes the first non-empty entry, e.g. ["", "shoes", "shoe"] gives "shoes".
      for (String possibleResult : possibleResults) {
        if (!Utils.isNullOrEmpty(possibleResult)) {
          recognizedText = possibleResult;
          break;
        }
      }

      // Return if invalid text
      if (Utils.isNullOrEmpty(recognizedText)) {
        ToastHelper.showToast(context, "Invalid search query.", true);
        return;
      }
      // Setting the text fires the watcher, so the clear icon shows, and then the same text is
      // searched.
      etSearch.setText(recognizedText);
      performSearch(recognizedText);
    }
  }

  /**
   * Builds one Bundle with a "KEY_URL" Uri for each store in the first category. It then hints the
   * first store's URL as the likeliest launch and passes the Bundles as other candidates. It needs
   * a non-null response whose first category holds at least one store, because get(0) throws on an
   * empty list.
   */
  @Override
  public void onCustomTabsConnected() {
    List<Bundle> urls = new ArrayList<>();
    for (Store store : response.getCategories().get(0).getStores()) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("KEY_URL", Uri.parse(store.getUrl()));
      urls.add(bundle);
    }

    customTabsHelper.mayLaunchUrl(Uri.parse(response.getCategories().get(0).getStores().get(0).getUrl()), null, urls);
  }

  @Override
  public void onCustomTabsDisconnected() {

  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
    // The cast requires the host to be an Activity; any other Context throws ClassCastException.
    this.activity = (Activity) context;
  }


  @Override
  public void onDetach() {
    super.onDetach();
    // Only context is cleared here; activity keeps its value.
    context = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the custom tabs service connection through the helper created in onCreate.
    customTabsHelper.unbindCustomTabsService(getActivity());
  }

}
