/*
 * Login form for the profile area. A password watcher toggles two buttons. While the password is
 * empty, only save-email is shown: it validates the address and stores it in settings, or clears
 * the stored user when the field is empty. Once a password is typed, only submit is shown: it
 * packs the trimmed e-mail and password into a request and starts FetchUserInfoService. The
 * outcome returns as a broadcast; success asks the listener for the success screen, and failure
 * toasts the response text. Widgets are found and wired in viewDidAppear, so settings must be set
 * before then.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.FetchUserInfoService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.FetchUserInfoRequestVO;
import de.renvelia.util.EMailValidator;

public class ProfileLoginFormView extends AbstractViewFlipperView {
	
	public interface Listener{
		public void showRegisterForm();
		public void showLoginSuccess(View theViewToFlipBack);
	}
	public Listener listener;
	

	/**
	 * Saves only the e-mail without contacting the service. Text the validator accepts is stored;
	 * rejected empty text clears e-mail, hashed password and user data; rejected non-empty text
	 * only shows an error dialog and leaves settings unchanged.
	 */
	private final OnClickListener _saveEmailListener = new OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			// The field is looked up again by id and its text is not trimmed, unlike the submit
			// path.
			EditText e = (EditText)findViewById(R.id.inputMail);
		    String mail = e.getText().toString();
		   
		    if (EMailValidator.isValid(mail)){
		    	settings.setEMail(mail);
		    	if (mail.length()>0){
		    	}
		    }
		    else{
		    	if (!mail.equals(""))
		    	{	    	
		    		AlertDialog.Builder emailValidationAlert = new AlertDialog.Builder(ProfileLoginFormView.this.getContext());
		    		emailValidationAlert.setTitle("Fehler");
		    		emailValidationAlert.setMessage("Bitte geben Sie eine g\u00fcltige E-Mailadresse ein.");
		    		emailValidationAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface arg0, int arg1) {
		                }
		    		});
		    		emailValidationAlert.show();
		    	}
		    	else
		    	{
		    		settings.setEMail(null);
		    		settings.setHashedPass(null);
		    		settings.resetUser();
		    	}
		    }
		}
	};	
	
	public ApplicationData settings; 
	
	/**
	 * Sends the credentials to the background service in an Intent extra and returns at once; the
	 * result arrives later through broadcastReceived.
	 */
	private final OnClickListener _submitFormListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			FetchUserInfoRequestVO requestVO = new FetchUserInfoRequestVO(); 
			requestVO.userEmail = _inputEmail.getText().toString().trim();
			requestVO.userPassword = _inputPass.getText().toString().trim();
			
			// Start Request Service
			Intent intent = new Intent(getContext(), FetchUserInfoService.class);
			intent.putExtra("request",requestVO);
			getContext().startService(intent);     

		}
	};

	private final OnClickListener _registerListener = new OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			listener.showRegisterForm();
		}
	};
	
	/* Force keyboard to hide*/
	private final OnKeyListener _emailOnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter is consumed; its key-up and all other keys return false
			// and reach the EditText as usual.
			boolean handled = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
				hideKeyboard();
				handled = true;
			}
			return handled;  
		}
	};
	
	/**
	 * These four widget references stay null until viewDidAppear assigns them; the listeners above
	 * read them, so they work only after the view has appeared.
	 */
	private EditText _inputEmail;

	private EditText _inputPass;
	
	private ImageView _btnSubmitUser;
	
	private ImageView _btnSaveEmail;
	
	
	/* Shows the save-email button while the password is empty, otherwise the submit button */
	private final TextWatcher _passwordTextChangeListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so deleting the last password character brings the save
			// button back.
			Boolean value = (s.length() == 0);
			_btnSaveEmail.setVisibility(value? View.VISIBLE : View.GONE);
			_btnSubmitUser.setVisibility(value? View.GONE : View.VISIBLE);
		}
	};
	
	public ProfileLoginFormView(Context context) {
		super(context); 
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_login_form, this); 
        
        setTitle(getContext().getString(R.string.titleSettingsData));	        
	}
	
	private void hideKeyboard(){
    	InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 

			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with the forced flag; this
			// view's window token identifies the window.
			inputManager.
			hideSoftInputFromWindow(getWindowToken(), 
	                                 InputMethodManager.
	                                 HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void viewDidAppear(){
		super.viewDidAppear();		
        // Widgets are found and wired again on each appearance, not in the constructor.
        _btnSubmitUser = (ImageView) findViewById(R.id.btnSubmitUserInfo);
        _btnSubmitUser.setOnClickListener(_submitFormListener);
		

        _btnSaveEmail = (ImageView) findViewById(R.id.btnSaveEmail);
        _btnSaveEmail.setOnClickListener(_saveEmailListener);
        
        _inputEmail = ((EditText)findViewById(R.id.inputMail));
        _inputEmail.setOnKeyListener(_emailOnKeyListener);

        // Prefills the stored e-mail. Button visibility is not set here and follows the layout
        // until the password text changes.
        _inputEmail.setText(settings.getEMail());
        
        _inputPass = ((EditText)findViewById(R.id.inputPass));
        _inputPass.addTextChangedListener(_passwordTextChangeListener);
        ImageView _btnRegister = (ImageView) findViewById(R.id.btnRegister);
        _btnRegister.setOnClickListener(_registerListener);
	}
	@Override
	public void broadcastReceived(Intent intent) {
		// Success flips to the login-success screen, passing this view to flip back from. Failure
		// shows the service's response extra as a long toast, and the form stays as it is.
		if (intent.getAction().equals("de.renvelia.intent.UserInfoDataRequestReceiverSuccess")){
			listener.showLoginSuccess(this);
		}
		else if (intent.getAction().equals("de.renvelia.intent.UserInfoDataRequestReceiverFailed")){
			Toast.makeText(getContext(), intent.getStringExtra("response"), Toast.LENGTH_LONG).show() ; 						
		}		
	}

}
