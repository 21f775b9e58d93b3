/*
 * Shows one page of a sign-up wizard where the user checks and completes personal details, and
 * writes every accepted value into the shared PersonalInfoPage data bundle, calling
 * notifyDataChanged after each write. The create factory passes birth date, province and sex codes
 * as arguments; onCreate reads them, and onCreateView copies them into the page data before
 * filling the views. Text watchers added in both onCreateView and onViewCreated turn each field's
 * contents into a stored value or null and set a green or red presence icon as a validity marker.
 * The team name is checked with the server when its field loses focus, address suggestions are
 * fetched only while the shared connectivity flag is true, and the date picker callback writes a
 * dd/MM/yyyy birth date.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.edittext.AutoCompleteEditText;
import com.neopixl.pixlui.components.edittext.EditText;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.wizard.model.page.PersonalInfoPage;
import it.mediaset.android.fantasportmediaset.http.GetPlacesRequest;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.TeamNameResponse;

import java.io.Serializable;

import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.connection.NetworkChangeReceiver;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

public class PersonalInfoFragment extends BaseFragment implements
        DatePickerDialog.OnDateSetListener, NetworkChangeReceiver.NetworkListener {

    public static final String DATEPICKER_TAG = "datepicker";

	/**
	 * Argument keys carry the class name as a prefix, so they cannot clash with other keys in the
	 * same Bundle.
	 */
	private static final String ARG_KEY = PersonalInfoFragment.class.getName() + "_key";
    private static final String USER_DTNASCITA_KEY = PersonalInfoFragment.class.getName() + "_user_dtnascita_key";
    private static final String USER_PROVINCIA_KEY = PersonalInfoFragment.class.getName() + "_user_provincia_key";
    private static final String USER_SESSO_KEY = PersonalInfoFragment.class.getName() + "_user_sesso_key";

    /**
     * Static, so one flag is shared by every instance; it starts true and is updated by
     * onStatusChange only while a fragment is registered with NetworkChangeReceiver between
     * onResume and onPause or onStop.
     */
    private static boolean IS_CONNECTED = true;

    private boolean teamNameIsUnique = false;

    private String mKey;
	private PersonalInfoPage mPage;
	private PageFragmentCallbacks mCallbacks;

   	private EditText mNameView;
	private EditText mSurnameView;
   	private EditText mCityView;
	private AutoCompleteEditText mAddressView;
   	private EditText mCapView;
    private EditText mPhoneView;

    private String mDataNascita = null;
    private String mPr = null;
    private String mSesso = null;

    private com.neopixl.pixlui.components.textview.TextView mPrView;
    private com.neopixl.pixlui.components.textview.TextView mSexView;
    private TextView mDtBornView;
    private EditText mTeamView;

    /**
     * data must hold at least three entries, in the order birth date, province, sex; fewer throws
     * ArrayIndexOutOfBoundsException. The values are stored with putSerializable and read back in
     * onCreate with getString, which works because each is a String.
     */
    public static PersonalInfoFragment create(String key, String ... data) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);
        args.putSerializable(USER_DTNASCITA_KEY,  data[0]);
        args.putSerializable(USER_PROVINCIA_KEY,  data[1]);
        args.putSerializable(USER_SESSO_KEY,  data[2]);

		PersonalInfoFragment fragment = new PersonalInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public PersonalInfoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onAttach has already run at this point, so mCallbacks is set; the page is looked up by
		// the key given to create.
		Bundle args = getArguments();
		mKey = args.getString(ARG_KEY);
        mDataNascita = args.getString(USER_DTNASCITA_KEY);
        mPr = args.getString(USER_PROVINCIA_KEY);
        mSesso = args.getString(USER_SESSO_KEY);
		mPage = (PersonalInfoPage) mCallbacks.onGetPage(mKey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.wizard_fragment_page_personal, container, false);
        ((com.neopixl.pixlui.components.textview.TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        mPhoneView = ((EditText) rootView.findViewById(R.id.your_telephon));
        mPhoneView.setText(mPage.getData().getString(PersonalInfoPage.PHONE_DATA_KEY));
        mPhoneView.setInputType(InputType.TYPE_CLASS_NUMBER);

        mPrView = ((com.neopixl.pixlui.components.textview.TextView) rootView.findViewById(R.id.your_pr));
        // The province, sex and birth date from the arguments overwrite whatever the page data
        // held each time the view is built, so the arguments always win over earlier page values.
        mPage.getData().putString(PersonalInfoPage.PR_DATA_KEY, mPr);
        mPrView.setText(mPage.getData().getString(PersonalInfoPage.PR_DATA_KEY));

        mSexView = ((com.neopixl.pixlui.components.textview.TextView) rootView.findViewById(R.id.your_sex));
        mPage.getData().putString(PersonalInfoPage.SEX_DATA_KEY, mSesso);
        String sesso = mPage.getData().getString(PersonalInfoPage.SEX_DATA_KEY);
        String extSesso;

        // The comparison ignores case, so "m" and "M" both give the male label; any other code,
        // including an empty one, gives the "other" label.
        if(sesso.equalsIgnoreCase("M")){
            extSesso = getActivity().getResources().getString(R.string.personal_sex_male);
        }else if(sesso.equalsIgnoreCase("F")){
            extSesso = getActivity().getResources().getString(R.string.personal_sex_female);
        }else{
            extSesso = getActivity().getResources().getString(R.string.personal_sex_other);
        }

        // The chosen label is placed into the personal_info_sex format string instead of being
        // shown bare.
        mSexView.setText(getActivity().getResources().getString(R.string.personal_info_sex, extSesso));

        mDtBornView = ((TextView) rootView.findViewById(R.id.your_dt_born_date));

        mPage.getData().putString(PersonalInfoPage.DT_NASCITA_DATA_KEY, mDataNascita);
        mDtBornView.setText(mPage.getData().getString(PersonalInfoPage.DT_NASCITA_DATA_KEY));

        mTeamView = ((EditText) rootView.findViewById(R.id.your_team));
        mTeamView.setText(mPage.getData().getString(PersonalInfoPage.TEAM_DATA_KEY));

        // Checks with the server that the team name is still available once the field loses focus
        mTeamView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The trimmed name is captured as final so the callback stores the exact value
                    // that was checked, even if the field changes before the reply arrives.
                    final String team = ((EditText) view).getText().toString().trim();
                    CheckTeam json = new CheckTeam();
                    json.nome_squadra = team;
                    HttpClientRequest.executeAsyncCall(_mContext, "nomesquadre", json, new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject content) {
                            // On a network or parse error the page data is left unchanged, so any
                            // earlier verified name stays stored; the error is logged, reported to
                            // BugSense and shown to the user.
                            if(e != null){
                                Log.e(BaseFragment.TAG, e.getLocalizedMessage(), e);
                                BugSenseHandler.sendExceptionMessage(BaseFragment.TAG, e.getLocalizedMessage(), e);
                                CroutonMessageFactory.showCustomViewCrouton(PersonalInfoFragment.this.getActivity(), "Attenzione! Non è stato possibile eseguire la transazione richiesta", null);
                            }else{
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                Gson gson = gsonBuilder.create();
                                TeamNameResponse item = gson.fromJson(content, TeamNameResponse.class);

                                // A taken name stores null under TEAM_DATA_KEY, so a name that was
                                // accepted before no longer counts once a later check fails.
                                if (item.isSuccess()) {
                                    mPage.getData().putString(PersonalInfoPage.TEAM_DATA_KEY, team);
                                    mPage.notifyDataChanged();
                                    mTeamView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
                                } else {
                                    mPage.getData().putString(PersonalInfoPage.TEAM_DATA_KEY, null);
                                    mPage.notifyDataChanged();
                                    mTeamView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                                }
                            }
                        }
                    });
                }
            }
        });

        mNameView = ((EditText) rootView.findViewById(R.id.your_name));
        mNameView.setText(mPage.getData().getString(PersonalInfoPage.NAME_DATA_KEY));

        mSurnameView = ((EditText) rootView.findViewById(R.id.your_surname));
        mSurnameView.setText(mPage.getData().getString(PersonalInfoPage.SURNAME_DATA_KEY));

        mCityView = ((EditText) rootView.findViewById(R.id.your_city));
        mCityView.setText(mPage.getData().getString(PersonalInfoPage.CITY_DATA_KEY));

        mAddressView = ((AutoCompleteEditText) rootView.findViewById(R.id.your_address));
        mAddressView.setText(mPage.getData().getString(PersonalInfoPage.ADDRESS_DATA_KEY));

        // The adapter starts empty and is cleared before each new places request; GetPlacesRequest
        // receives the address view itself.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        adapter.setNotifyOnChange(true);

        mAddressView.setAdapter(adapter);
        mAddressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // start is the offset where the edit begins, not the text length: typing a fifth
                // character at index 4 gives start 4 and sends a request, but replacing or pasting
                // the whole text from index 0 gives start 0 and sends none.
                if (start > 3) {
                    //check connectivity
                    if(IS_CONNECTED) {
                        adapter.clear();
                        GetPlacesRequest task = new GetPlacesRequest(PersonalInfoFragment.this.getActivity(), mAddressView);
                        task.execute(new String[]{mAddressView.getText().toString()});
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // This watcher stores any address text, even a short one; a second watcher
                    // added in onViewCreated runs after it for the same edit, so that watcher's
                    // icon and value (null up to 2 characters) are what remain.
                    if (s != null && s.length() > 4) {
                        mAddressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
                    }else{
                        mAddressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                    }

                    mPage.getData().putString(PersonalInfoPage.ADDRESS_DATA_KEY, s != null ? s.toString() : null);
                    mPage.notifyDataChanged();
                }catch(Exception e){
                    //ignored
                }
            }
        });


        mCapView = ((EditText) rootView.findViewById(R.id.your_cap));
        mCapView.setText(mPage.getData().getString(PersonalInfoPage.CAP_DATA_KEY));
        mCapView.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The activity must supply pages through PageFragmentCallbacks; failing fast here keeps
		// the cast and the onGetPage call in onCreate from failing later.
		if (!(activity instanceof PageFragmentCallbacks)) {
			throw new ClassCastException("Activity must implement PageFragmentCallbacks");
		}
		
		mCallbacks = (PageFragmentCallbacks) activity;   
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a detached fragment keeps no reference to its activity.
		mCallbacks = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
        // Watchers are added here, after the fields were filled in onCreateView, so the initial
        // setText calls do not trigger them.
        mNameView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name needs at least 2 characters: "A" stores null and shows the busy icon,
                // "Al" is stored.
                if (s != null && s.length() > 1) {
                    mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
                }else{
                    mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                }

                mPage.getData().putString(PersonalInfoPage.NAME_DATA_KEY, (s != null && s.length() > 1) ? s.toString() : null);
                mPage.notifyDataChanged();
            }
        });

        mPhoneView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At least 6 characters are needed: "12345" stores null, "123456" is stored.
                if (s != null && s.length() > 5) {
                    mPhoneView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
                }else{
                    mPhoneView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                }

                mPage.getData().putString(PersonalInfoPage.PHONE_DATA_KEY, (s != null && s.length() > 5) ? s.toString() : null);
                mPage.notifyDataChanged();
            }
        });

		mSurnameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same 2-character minimum as the name field.
				if (s != null && s.length() > 1) {
                    mSurnameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
				}else{
                    mSurnameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                }
				
				mPage.getData().putString(PersonalInfoPage.SURNAME_DATA_KEY, (s != null && s.length() > 1) ? s.toString() : null);
				mPage.notifyDataChanged();
			}
		});
        mCityView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same 2-character minimum as the name field.
				if (s != null && s.length() > 1) {
                    mCityView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
				}else{
                    mCityView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                }
				
				mPage.getData().putString(PersonalInfoPage.CITY_DATA_KEY, (s != null && s.length() > 1) ? s.toString() : null);
				mPage.notifyDataChanged();
			}
		});
        mAddressView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Added after the watcher from onCreateView, so it runs last on each edit: "Via"
				// (3 characters) is stored, "Vi" stores null.
				if (s != null && s.length() > 2) {
                    mAddressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
				}else{
                    mAddressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                }
				
				mPage.getData().putString(PersonalInfoPage.ADDRESS_DATA_KEY, (s != null && s.length() > 2) ? s.toString() : null);
				mPage.notifyDataChanged();
			}
		});
		mCapView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only exactly 5 characters are accepted: "2010" and "201000" both store null,
				// "20100" is stored.
				if (s != null && s.length() == 5) {
                    mCapView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
				}else{
                    mCapView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
                }
				
				mPage.getData().putString(PersonalInfoPage.CAP_DATA_KEY, (s != null && s.length() == 5) ? s.toString() : null);
				mPage.notifyDataChanged();
			}
		});

        mSexView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored value is always the sex code from the arguments, not the text shown,
                // so changing the view's text only rewrites that same code.
                mPage.getData().putString(PersonalInfoPage.SEX_DATA_KEY, mSesso);
                mPage.notifyDataChanged();
            }
        });


	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		
		// Menu visibility can change before onCreateView has run; the null view check keeps
		// getView from being used before the layout exists.
		if (mTeamView == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the page is no longer visible the soft keyboard is hidden, so it does not stay open
		// over the next wizard page.
		if (!menuVisible) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // The picker passes a zero-based month, so 1 is added: year 1990, month 2, day 5 becomes
        // month 3.
        month = month+1;

        String _day;
        String _month;
        // Single-digit values get a leading zero, so day 5 becomes "05" and the example date
        // becomes "05/03/1990".
        if((day + "").length() == 2){
            _day = day + "";
        }else{
            _day = "0"+day;
        }

        if((month + "").length() == 2){
            _month = month + "";
        }else{
            _month = "0"+month;
        }

        String date =_day + "/" + _month + "/" + year;

        mDtBornView.setText(date);

        // The formatted string is written to both the view and the page data, so they show the
        // same value.
        mPage.getData().putString(PersonalInfoPage.DT_NASCITA_DATA_KEY, date);
        mPage.notifyDataChanged();
    }

    /**
     * Always returns true.
     */
    private boolean isVibrate() {
        return true;
    }

    @Override
    public void onStatusChange(boolean status) {
        // Writes the static flag, so a change seen by this instance also affects the address
        // lookup of every other instance.
        IS_CONNECTED = status;
    }

    /**
     * Request body for the team name check; its one field holds the trimmed name taken from the
     * team field.
     */
    class CheckTeam implements Serializable {

        String nome_squadra;
    }

    /**
     * Returns "" for null or empty input and whenever an exception is thrown, and returns the
     * input unchanged when it is shorter than 9 characters.
     */
    private String fillPhoneNumber(String tel) {
        String ret = "";
        try {

            if (tel != null && tel.length() > 0) {
                // The length is checked before non-digits are removed, so "12-34-56-7" passes with
                // 10 characters and is reduced to 7 digits; nine dashes reduce to "", substring
                // then throws and the catch returns "".
                if (tel.length() >= 9) {
                    tel = tel.replaceAll("\\D", "");
                    // Traces: "0212345678" gives "+390212345678", "912345678" gives "+3912345678",
                    // "3471234567" gives "+3471234567", and a number starting with any other digit
                    // is returned as digits only.
                    if (tel.substring(0, 1).equals("9")) {
                        ret = "+3" + tel;
                    } else if (tel.substring(0, 1).equals("0")) {
                        ret = "+39" + tel;
                    } else if (tel.substring(0, 1).equals("3")) {
                        ret = "+" + tel;
                    } else {
                        ret = tel;
                    }
                } else {
                    ret = tel;
                }
            }
        } catch (Exception e) {
            //ignored
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with removal in both onPause and onStop, so a fragment only gets
        // connectivity updates while resumed.
        NetworkChangeReceiver.mListeners.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removing again after onPause is harmless when the listener is already gone.
        NetworkChangeReceiver.mListeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        NetworkChangeReceiver.mListeners.remove(this);
    }

    @Override
    public void onStart() {
        // The hosting activity must be a BaseActivity, or this cast throws; each start sends one
        // analytics event through the app's factory.
        super.onStart();

        ((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent("Login", "Dati anagrafici");
    }
}
