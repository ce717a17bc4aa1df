/*
 * Registration form. It collects salutation, first name, surname, e-mail and a policy checkbox. On
 * submit it validates them and hands a request to RegistrationService through the inherited
 * callService. The result returns as a broadcast that either asks the listener for the success
 * screen or shows the service's message in a toast. The policy button only forwards to the
 * listener.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.RegistrationService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.SendRegistrationRequestVO;
import de.renvelia.util.EMailValidator;

public class ProfileRegisterFormView extends AbstractViewFlipperView {
	public interface Listener{
		public void showRegisterSuccess(View theViewToFlipBack);
		public void openPolicy();
	}
	
	private EditText _etEMail;
	private EditText _etFirstname;
	private EditText _etSurname;
	private RadioGroup _rgGender;
	private CheckBox _cbPolicy;
	
	public Listener listener;
	
	public ApplicationData settings; 
	
	public ProfileRegisterFormView(Context context) {
		super(context); 
		
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_register_form, this); 
        
        setTitle(getContext().getString(R.string.titleSettingsRegister));	 

        OnClickListener _registerSubmitListener = new OnClickListener() {
        	@Override        	
        	public void onClick(View arg0) {
        		// Checks run in two stages: the e-mail validator first, with its own toast, then
        		// all other requirements together, with one generic incomplete-form toast. For
        		// example, a valid e-mail with the policy box unchecked gives the incomplete
        		// toast.
        		if (EMailValidator.isValid(_etEMail.getText().toString())){
        			
        				// getCheckedRadioButtonId returns -1 when no option in the group is
        				// selected.
        				if (_rgGender.getCheckedRadioButtonId() != -1 && 
        						!_etEMail.getText().toString().equals("") &&
        						!_etFirstname.getText().toString().equals("") && 
        						!_etSurname.getText().toString().equals("") &&
        						_cbPolicy.isChecked()) 
        				{

        					
        					SendRegistrationRequestVO requestVO = new SendRegistrationRequestVO(); 
        					
        					RadioGroup radioGroup = (RadioGroup) findViewById(R.id.regGender);    					
        				    
        				    // Any checked option other than radio_female maps to "Herr".
        				    if (radioGroup.getCheckedRadioButtonId() == R.id.radio_female)
        				    	 requestVO.salutation = "Frau";
    				    	 else
    				    		 requestVO.salutation = "Herr";
		    				 
		    				 // Names and e-mail are sent as typed, without trimming, unlike the
		    				 // login form.
		    				 requestVO.firstname = _etFirstname.getText().toString();
     					     requestVO.lastname = _etSurname.getText().toString();
     				         requestVO.email = _etEMail.getText().toString();
        					// The view does not wait here; the form stays visible until a
        					// broadcast reports the result.
        					callService(requestVO, "de.renvelia.intent.RegistrationReceiverSuccess.Request", RegistrationService.class);
        							

        				}else{
        					Toast.makeText(getContext(), getContext().getString(R.string.userRegisterNonCompleteToast), Toast.LENGTH_LONG).show() ; 
        				}        			
        			
        		}else{
        			Toast.makeText(getContext(), getContext().getString(R.string.userRegisterEmailWrongToast), Toast.LENGTH_LONG).show() ; 
        		}	
        	}
        };
        findViewById(R.id.btnRegisterSubmit).setOnClickListener(_registerSubmitListener);

        OnClickListener _policyClickListener = new OnClickListener() {
        	@Override        	
        	public void onClick(View arg0) {
        				
        		listener.openPolicy();
        		
        	}
        };
        findViewById(R.id.btnOpenPolicy).setOnClickListener(_policyClickListener);
        
        // Assigned after the listeners above are created; that order works because the listeners
        // read these fields only when tapped.
        _rgGender = (RadioGroup)findViewById(R.id.regGender);
        _etFirstname = (EditText)findViewById(R.id.regFirstName);
        _etSurname = (EditText)findViewById(R.id.regSurName);
        _etEMail = (EditText)findViewById(R.id.regMail);
        _cbPolicy = (CheckBox)findViewById(R.id.regCheckPolicy);
	}
	
	
	@Override
	public void viewDidAppear(){
		super.viewDidAppear();				
	}
	@Override
	public void broadcastReceived(Intent intent) {
		// Success flips to the registration-success screen with this view as the one to flip back
		// from; failure toasts the response extra and keeps the form.
		if (intent.getAction().equals("de.renvelia.intent.RegistrationReceiverSuccess")){		
			listener.showRegisterSuccess(this);
		}
		else if (intent.getAction().equals("de.renvelia.intent.RegistrationReceiverFailed")){
			Toast.makeText(getContext(), intent.getStringExtra("response"), Toast.LENGTH_LONG).show() ; 					
		}
	}
}
