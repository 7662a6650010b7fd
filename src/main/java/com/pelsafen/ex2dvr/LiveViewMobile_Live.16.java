package com.pelsafen.ex2dvr;

import android.content.DialogInterface;
import android.os.AsyncTask;

public class LiveViewMobile_Live implements TypeDefine  {

	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();
	public boolean bSupportDoorControl = true;
	private boolean Cloud401TryFlag = true; // Only try once
	private boolean DEFAULT_ACC_SUPPORT = true;

	private CloudGetDevAccTask cloudGetDevAccTask;
	private String myPID = "";
	public boolean LoginOkFlag = false;
	private boolean EverLoginOkFlag = false;

	// Check support door control or not
	private class CheckDoorSupportTask extends AsyncTask<String, Integer, String> {
		String uLevel = "";
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
		    	uLevel = params[0];
		    	String uri = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get"
					+"&category=Account.Permission.*,Account.Cloud.*";
			    LOG(LL.V, "CheckDoorSupportTask uri="+uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
	 		if(EverLoginOkFlag && !LoginOkFlag) {
	 			LOG(LL.W, "CheckDoorSupportTask onPostExecute() but login NOT!");
	 			return;
	 		}
    		LOG(LL.I, "CheckDoorSupportTask strResult=>"+strResult);
    		if(strResult != null) try {
	    		if(!PelmetraLib.isErrNoToast(strResult)) {
	    			
	    			String sDoorControlID = "Permit11";
		    		String[] lines;
		    		lines = strResult.split("\n");
		    		for(int i=2; i<lines.length; i++) {
		    			if(lines[i].indexOf("Account.Permission.Define.Permit") == 0)
		    				if(lines[i].split("=")[1].equals("ConfigSetup")) {
				    			sDoorControlID = lines[i].split("=")[0];
				    			sDoorControlID = sDoorControlID.replace("Account.Permission.Define.", "");
		    				}
		    			if(lines[i].indexOf(".Name=") > 0)
		    				if(lines[i].split(".Name=")[1].equals(uLevel)) {
		    					String sUseDef = lines[i].split(".Name=")[0]+"."+sDoorControlID;
		    					String sResult = PelmetraLib.getCgiValWithDefault(strResult, sUseDef, "NO");
		    					if(sResult.equals("YES")) {
		    						bSupportDoorControl = true;
		    					}
		    					else {
		    						bSupportDoorControl = false;
		    					}

		    				}
		    		}
	    		}	    			
    		} catch (Exception e) {}
	    }
	}

	private class Login787Task extends AsyncTask<Integer, Integer, String> {
	    @Override
	    protected String doInBackground(Integer... params) {
	    	try {
		    	String uri = "http://"+o.URI+"/Login.cgi?Username="+o.Username+"&Password="+o.Password;
			    LOG(LL.V, "Login787Task uri=http://"+o.URI+"/Login.cgi?Username="+o.Username+"&Password=****");
				return PelmetraLib.GetHttpResponseQuick(uri, null, null);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		try {
	    		LOG(LL.I, "Login787Task strResult="+strResult);
	    		if(strResult != null) {
	    			myPID = PelmetraLib.getCgiVal(strResult, "Product-ID=", ";");
	    			if(PelmetraLib.isOldJpegDvr(myPID)) {
	    				gotoLive787();
	    				return;
	    			}
	    		}
	    		if(PelmetraLib.isUseMobileLink_192_168(parent, o)) {
	    			PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(R.string.alert)
		    		.setMessage(R.string.errIP192168)
		    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		                  @Override
		                  public void onClick(DialogInterface dialog, int which) {
		                	  finish();
		                  }
		              }).show();
	    			return;
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	PelmetraLib.showToastHttpErr(parent, o);
	    	finish();
	    }
	}	
	
	private class AutoUpgradeTask extends AsyncTask<Integer, Integer, String> {
		int iAutoUpgrade = 0;
		@Override
	    protected String doInBackground(Integer... params) {
	    	try {
	    		iAutoUpgrade = params[0];
	    		
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/";
		    	if(iAutoUpgrade == 1) // LastFirmware
		    		uri += "LastFirmware.cgi?action=upgrade";
		    	else
		    		uri += "Firmware.cgi?action=auto_upgrade&command=upgrade_all";
			    LOG(LL.V, "AutoUpgradeTask uri="+uri);

	    		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "AutoUpgradeTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult)) {
	    		PelmetraLib.showToast(parent, R.string.upgradeFail);
	    	}
	    	else {
	    		PelmetraLib.showToast(parent, R.string.fwUpgrading);
	    		o.IsAutoUpgrading = true;
	    		if(iAutoUpgrade == 1) DeviceList.ItemIsAutoUpgrading = true;
	    	}
	    	finish();
	    }		
	}

	private class UpdatePasswordTask extends AsyncTask<String, Integer, String> {
		String strPassword = "";
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strPassword = params[0];
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=update&user=admin&pwd="+strPassword;
			    LOG(LL.V, "UpdatePasswordTask uri=http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=update&user=admin&pwd=****");
	    		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "UpdatePasswordTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult))
	    		nextDefaultAcc(false, true);
	    	else {
	    		o.Password = strPassword; // Assign the NEW password
		    	o.LoginAuth = Base64Coder.encodeString(o.Username+":"+o.Password);
		    	PelmetraLib.UpdateDeviceDataPref(parent, o, 2, strPassword);
		    	nextDefaultAcc(true, true);
	    	}
	    }
	}
	
	private class DeleteAdminTask extends AsyncTask<String, Integer, String> {
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		String authz = Base64Coder.encodeString(params[0]+":"+params[1]);
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";
			    LOG(LL.V, "DeleteAdminTask uri="+uri);
	    		return PelmetraLib.GetHttpResponse(uri, authz, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "DeleteAdminTask onPostExecute => "+strResult);
	    }
	}
	
	private class VerifyPasswordTask extends AsyncTask<String, Integer, String> {
		String strUsername = "";
		String strPassword = "";
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strUsername = params[0];
	    		strPassword = params[1];
	    		String userAuth = Base64Coder.encodeString(strUsername+":"+strPassword);
		    	String uri = "http://"+o.URI+"/cgi-bin/nobody/VerifyCode.cgi?account="+userAuth+"&login=quick";
			    LOG(LL.V, "GetAccountListTask uri=http://"+o.URI+"/cgi-bin/nobody/VerifyCode.cgi?account=****&login=quick");
	    		return PelmetraLib.GetHttpResponse(uri, null, null);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "VerifyPasswordTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult)) {
	    		nextDefaultAcc(false, true);
	    	}
	    	else {
	    		okDefaultAcc(strUsername, strPassword);
	    	}
	    }
	}
	
	private AddNewAccTask addNewAccTask;
	private class AddNewAccTask extends AsyncTask<String, Integer, String> {
		String strUsername = "";
		String strPassword = "";
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strUsername = params[0];
	    		strPassword = params[1];
		    	String uri = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=add"
		    			+"&user="+strUsername+"&pwd="+strPassword+"&grp=SUPERVISOR&lifetime=INFINITE";
			    LOG(LL.V, "AddNewAccTask uri=http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=add"
			    		+"&user="+strUsername+"&pwd=****&grp=SUPERVISOR&lifetime=INFINITE");
	    		return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "AddNewAccTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult))
	    		nextDefaultAcc(false, true);
	    	else
	    		okDefaultAcc(strUsername, strPassword);
	    }
	}
	
	private class GetAccountListTask extends AsyncTask<String, Integer, String> {
		String strUsername = "";
		String strPassword = "";
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		strUsername = params[0];
	    		strPassword = params[1];
		    	String url = "http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=list";
			    LOG(LL.V, "GetAccountListTask uri="+url);
	    		return PelmetraLib.GetHttpResponse(url, o.LoginAuth, o);
	    	} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		LOG(LL.I, "GetAccountListTask onPostExecute => "+strResult);
	    	if(strResult == null || PelmetraLib.isErrNoToast(strResult))
	    		nextDefaultAcc(false, true);
	    	else {
	    		String userLevel = PelmetraLib.getCgiVal(strResult, strUsername+".Level=");
	    		if(userLevel.equals("")) {
	    			addNewAccTask = new AddNewAccTask();
    		    	PelmetraLib.executeAsyncTask(addNewAccTask, new String[]{strUsername, strPassword});
	    		}
	    		else
	    		if(userLevel.equals("SUPERVISOR")) {
	    			verifyPasswordTask = new VerifyPasswordTask();
    		    	PelmetraLib.executeAsyncTask(verifyPasswordTask, new String[]{strUsername, strPassword});
	    		}
	    		else	    			
	    			nextDefaultAcc(false, true);
	    	}
	    }
	}
	private VerifyPasswordTask verifyPasswordTask;

	private class NattLoginTask extends AsyncTask<Integer, Integer, String> {
	    @Override
	    protected String doInBackground(Integer... params) {
	    	try {
		    	String uri = "http://"+o.URI+"/Login.cgi";
			    LOG(LL.V, "NattLoginTask uri="+uri);
				return PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
	 		if(EverLoginOkFlag && !LoginOkFlag) {
	 			LOG(LL.W, "NattLoginTask onPostExecute() but login NOT!");
	 			return;
	 		}
    		LOG(LL.I, "NattLoginTask strResult="+strResult+", iResponseStatusCode="+PelmetraLib.iResponseStatusCode
    				+", Cloud401TryFlag="+Cloud401TryFlag);
    		// On 401, fetch the device account from the cloud once and retry
	    	if(PelmetraLib.iResponseStatusCode == 401 && Cloud401TryFlag) {
	    		Cloud401TryFlag = false;
	    		cloudGetDevAccTask = new CloudGetDevAccTask();
	    		PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
	    	}
	    	else if(strResult != null) {
	    		ParseLogin(strResult, DEFAULT_ACC_SUPPORT, true);
	    	}
	    	else {
	    		PelmetraLib.showToast(parent, R.string.errHttp401);
	    		finish();
	    	}
	    }
	}

	private class CloudGetDevAccTask extends AsyncTask<Integer, Integer, String> {
	    @Override
	    protected String doInBackground(Integer... params) {
	    	try {
		    	String uriAPI = "https://payment.vendor.example/cgi-bin/pay.cgi?action=get_device_account&account_id="
		    			+PelmetraLib.pref_cloud_username;
		    	String uriAPIBase = uriAPI;
		    	uriAPI += "&password="+PelmetraLib.pref_cloud_password;
		    	uriAPI += "&UUID="+o.co.uuid;
			    LOG(LL.V, "CloudGetDevAccTask uriAPI="+uriAPIBase+"&password=****&UUID="+o.co.uuid);
				return PelmetraLib.GetHttpsResponse(uriAPI);
			} catch (Exception e) {
				PelmetraLib.ELog(parent, "CloudGetDevAccTask doInBackground()", e);
				return null;
			}
	    }

	    @Override
	    protected void onPostExecute(String strResult) {
    		try {
	    		LOG(LL.I, "CloudGetDevAccTask strResult= "+strResult);
	    		if(strResult != null) {
	    			String[] lines = strResult.split("\n");
	    			if(lines[0].equals("0")) {
	    				o.Username = PelmetraLib.getCgiVal(strResult, "user_name=");
	    				o.Password = PelmetraLib.getCgiVal(strResult, "user_password=");
	    				o.LoginAuth = Base64Coder.encodeString(o.Username+":"+o.Password);
	    				BeginLogin();
	    				return;
	    			}
	    			if(lines[0].equals("-15")) {
	    				PelmetraLib.showToast(parent, R.string.errNotFindDev);
	    				finish();
	    				return;
	    			}
	    			if(lines[0].equals("-16")) {
	    				PelmetraLib.showToast(parent, R.string.errCurrNotShare);
	    				finish();
	    				return;
	    			}
	    		}
			} catch (Exception e) {
				PelmetraLib.ELog(parent, "CloudGetDevAccTask onPostExecute()", e);
			}
	    	PelmetraLib.showToast(parent, R.string.errHttp401);
	    	finish();
	    }
	}
}
