/*
 * A full-screen dialog where the user types a MAC address, with a text watcher that adds or
 * removes the colon separators as they type. Pressing the activate button combines the typed
 * address with the MAC stored in shared preferences and posts it through GetDataRequest to the
 * update endpoint. The response's "data" field is decoded and parsed as JSON. An "original" object
 * there is mapped to AppInfoModel, saved to preferences and reported to the listener, and then the
 * dialog closes. Every failure path calls showError, which clears the field and shows an inline
 * error.
 */
package com.garvolia.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.AppInfoModel;
import com.garvolia.remote.GetDataRequest;
import com.garvolia.utils.Utils;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

public class ActivateMacAddressDlgFragment extends DialogFragment {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Style 0 is DialogFragment.STYLE_NORMAL, so the look comes entirely from the full-screen
    // theme passed in.
    setStyle(0, R.style.FullScreenDialogStyle);
  }

  public EditText et_address;
  public AppInfoModel appInfoModel;

  public ActivatedListener listener;
  public SharedPreferenceHelper sharedPreferenceHelper;

  public Button btn_activate;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_activate, container);

    sharedPreferenceHelper=new SharedPreferenceHelper(getContext());

    TextView txt_header=view.findViewById(R.id.txt_header);
    TextView txt_description=view.findViewById(R.id.txt_description);

    et_address=view.findViewById(R.id.et_address);
    // 17 characters fit six two-digit groups and five colons, as in "AA:BB:CC:DD:EE:FF".
    et_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});

    // inserts or removes the ':' separators of the mac address while typing
    et_address.addTextChangedListener(new TextWatcher() {
      // Holds the text length after the previous change, so afterTextChanged can tell typing
      // (length grew) from deleting (length shrank).
      public int count=0;
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }
      @Override
      public void afterTextChanged(Editable s) {
        int length = et_address.getText().toString().length();

        // Typing the second character gives count 1 and length 2, so ":" is appended and the
        // cursor moves to the end. The setText call re-enters this watcher with length 3, which
        // matches no boundary.
        if(count <= length && (length == 2 || length == 5 || length == 8 || length == 11 || length == 14 )){
          et_address.setText(et_address.getText().toString() + ":");
          int pos = et_address.getText().length();
          et_address.setSelection(pos);
        }else if (count >= length &&(length == 2 || length == 5 || length == 8 || length == 11|| length == 14)){
          et_address.setText(et_address.getText().toString().substring(0,et_address.getText().toString().length()-1));
          int pos = et_address.getText().length();
          et_address.setSelection(pos);
        }
        // Runs after the nested setText call too, so count always ends as the final visible
        // length.
        count = et_address.getText().toString().length();
      }
    });

    btn_activate=view.findViewById(R.id.btn_activate);
    btn_activate.setOnClickListener(view12 -> activateMacAddress());

    return view;
  }

  /**
   * Only emptiness is checked before sending; the text is sent trimmed and its format is not
   * checked.
   */
  private void activateMacAddress() {
    if (et_address.getText().toString().isEmpty()) {
      Toasty.error(getContext(), "Please put mac address.", Toast.LENGTH_SHORT).show();
    }
    else {
      getDataFromApi(et_address.getText().toString().trim());
    }
  }
  /**
   * Request code 1111 comes back unchanged in the callback. The listener is attached after
   * queueing, which works because Volley delivers responses later on the main thread.
   */
  private void getDataFromApi(String old_adderss) {
    String param = Utils.getStringData(old_adderss, sharedPreferenceHelper.getSharedPreferenceMacAddress());
    GetDataRequest getDataRequest = new GetDataRequest(getContext(), 1111);
    getDataRequest.getResponse(Utils.getJsonData(param), Constants.update_mac);
    getDataRequest.setOnGetResponseListener((result, requestCode) -> {
      if (result != null) {
        // A response without "data", or a null result from a network failure, goes to showError.
        if (result.has("data")) {
          // get the encoded data from the response
          String data = null;
          try {
            data = result.getString("data");
            data=Utils.getDecodedString(data);
            try {
              JSONObject jsonObject = new JSONObject(data);

              // Success is marked only by an "original" object; its fields go through Gson into
              // AppInfoModel, which is saved before the listener is told.
              if(jsonObject.has("original")){
                jsonObject=jsonObject.getJSONObject("original");

                Gson gson=new Gson();
                appInfoModel=gson.fromJson(jsonObject.toString(),AppInfoModel.class);
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

                listener.OnActivated();

                Toasty.success(getContext(),"New Mac address is activated. Please enjoy your life.",Toast.LENGTH_SHORT).show();
                dismiss();
              }
              else if(jsonObject.has("status")) {
                if (jsonObject.getString("status").equalsIgnoreCase("error")) {
                  showError();
                }
              }
            } catch (Exception exception) {
              // Catches failures while parsing the decoded text or handling the success path.
              showError();
              exception.printStackTrace();
            }

          } catch (Exception e) {
            // Reached when reading "data" or decoding it throws.
            showError();
          }
        }
        else {
         showError();
        }
      }
      else {
        showError();
      }
    });
  }

    /**
     * Clearing the text re-runs the watcher with length 0, which resets its count for fresh input.
     */
    private void showError() {
      et_address.setError("Old mac address was not activated.");
      et_address.setText("");
      et_address.requestFocus();
    }

  public void setOnActivatedListener(ActivatedListener listener) {
    this.listener=listener;
  }
  /**
   * Called once the new app info has been saved, just before the success toast and dismiss.
   */
  public interface ActivatedListener{
    void OnActivated();
  }
}
