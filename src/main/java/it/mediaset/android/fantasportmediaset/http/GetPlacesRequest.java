/*
 * Fetches place-name suggestions for the typed text from the Google Places autocomplete web
 * service on a background thread and shows them in an AutoCompleteTextView. doInBackground builds
 * the request from its first argument and the default locale, reads the whole response and
 * collects each prediction's "description". onPostExecute then runs on the UI thread and gives the
 * view a new adapter holding those strings. The context and view passed to the constructor are
 * kept only for that last step.
 */
package it.mediaset.android.fantasportmediaset.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esegue la richiesta di suggerimento di luoghi tramite l'api GooglePlaces.
 */
public class GetPlacesRequest extends AsyncTask<String, Void, ArrayList<String> > {

    private final static String TAG                 = GetPlacesRequest.class.getName();
    /** riferimento all'autocompletetextview */
    private AutoCompleteTextView mAutosuggestItem   = null;
    /** context */
    private Context mContext                        = null;
    /**
     * Rebuilt on every onPostExecute, so it only ever holds the latest result.
     */
    private ArrayAdapter<String> adapter            = null;

    public GetPlacesRequest (Context ctx, AutoCompleteTextView autosuggestItem) {
        mContext = ctx;
        mAutosuggestItem = autosuggestItem;
    }

    @Override
    protected ArrayList<String> doInBackground(String... args) {
        Log.d(TAG, "doInBackground");

        ArrayList<String> predictionsArr = new ArrayList<String>();

        try {
            // The input is URL-encoded as UTF-8, so spaces and accented letters survive the query
            // string. The language is the default Locale's toString form, such as it_IT.
            URL googlePlaces = new URL(
                    "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" +
                            URLEncoder.encode(args[0].toString(), "UTF-8") +
                            "&types=geocode&language=" + Locale.getDefault() +
                            "&sensor=true" + "&key=" + "YOUR_PLACES_API_KEY");

            URLConnection urlConnection = googlePlaces.openConnection();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            StringBuffer sb = new StringBuffer();
            String line;
            try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            } finally {
                // Closing the reader in finally releases the stream even when readLine throws
                // partway through.
                reader.close();   // also releases the connection
            }

            Log.i(TAG, "PREDICTION [" + sb.toString() + "]");

            JSONObject predictions = new JSONObject(sb.toString());
            // The "predictions" member is read as a string and then parsed again into an array. A
            // response without that member throws JSONException, which leaves the list empty.
            JSONArray predictionsJson = new JSONArray(predictions.getString("predictions"));

            for (int i = 0; i < predictionsJson.length(); i++) {
                // Each prediction must be an object with a "description" string. If one is not,
                // JSONException ends the loop and the entries added before it are kept.
                predictionsArr.add(((JSONObject) predictionsJson.get(i)).getString("description"));
            }

            return predictionsArr;

        } catch (IOException | JSONException e) {}

        // Reached only after an IOException or JSONException. It returns the descriptions
        // collected so far, possibly none, but never null, so onPostExecute can call size()
        // safely.
        return predictionsArr;
    }

    @Override
    protected void onPostExecute( ArrayList<String> result ) {

        Log.d(TAG, "onPostExecute : "+result.size());

        // A fresh adapter replaces the view's previous one, so suggestions from earlier requests
        // are dropped rather than merged.
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        adapter.setNotifyOnChange(true);
        mAutosuggestItem.setAdapter(adapter);

        for ( String string : result ) {
            Log.d(TAG, "onPostExecute : result = " + string);
            adapter.add(string);
            adapter.notifyDataSetChanged();
        }

        Log.d( TAG, "onPostExecute : autoCompleteAdapter" + adapter.getCount() );
    }
}
