package com.pelsafen.ex2dvr;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LiveViewMobile_Live implements TypeDefine
{
	private String HA_Path;
	private String HA_Version;
	String oemChecksum;
	String oemLogoPath;
	private StatusTask statusTask;
	private UnZipTask unZipTask;
	private LiveOO o = new LiveOO();
	private String myPID = "";
	public boolean LoginOkFlag = false;
	private boolean EverLoginOkFlag = false;
	private LiveViewMobile parent;
	private String SDCardDir;

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling such
	 * as "ha2" from matching a base of "ha".
	 */
	private static boolean isInsideDir(String path, String dir) throws IOException
	{
		String base = new File(dir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

// PRESET SERVICE:

	private class GetPresetTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0)
		{
    		try
    		{
    			// Guest sessions skip the preset query. onPostExecute then receives null, skips
    			// parsing, and can still start StatusTask.
    			if (o.GuestFlag)
    			{
    				return null;
    			}

		    	String strUri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=Camera.Preset.*";
				LOG(LL.V, "GetPresetTask uri=" + strUri);
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
    		}
    		catch(Exception e)
        	{
    			return null;
        	}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			// A result is dropped only when a login had succeeded and has since been lost. Results
			// that arrive before the first login are still processed.
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "GetPresetTask onPostExecute() but login NOT!");
				return;
			}
			
	    	LOG(LL.I, "GetPresetTask strResult=" + strResult);

			if (strResult != null)
			{
				try
				{
					if (PelmetraLib.isErrNoToast(strResult) == false)
					{
						// If the count key is absent, all six presets are probed. A count above 6
						// is capped and one of 0 or less probes none.
						String PresetCount = "6";
						PresetCount	= PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.Count=", PresetCount);
						LOG(LL.V,"presetCnt="+PresetCount);
						// A non-numeric count throws into the outer catch, so no preset is enabled
						// but StatusTask may still start.
						int presetCnt = Integer.parseInt(PresetCount);
						if (presetCnt > 0)
						{
							if (presetCnt > 6)
								presetCnt = 6;
							
							for (int i=1; i<=presetCnt; i++)
							{
								String iName = "";
								boolean gotPresetFlag = false;
								// The key for i=2 is "Camera.Preset.P2.Name=No". Its value names
								// which preset flag to set, so P2 may enable preset 5.
								iName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".Name=No", iName);
								if (iName.equals("") == false)
								{
									if (iName.equals("1") == true)
									{
										// Preset flags are only ever set to true here, never
										// cleared.
										o.CanGoPreset1 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("2") == true)
									{
										o.CanGoPreset2 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("3") == true)
									{
										o.CanGoPreset3 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("4") == true)
									{
										o.CanGoPreset4 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("5") == true)
									{
										o.CanGoPreset5 = true;
										gotPresetFlag = true;
									}
									else if (iName.equals("6") == true)
									{
										o.CanGoPreset6 = true;
										gotPresetFlag = true;
									}
								}
								
								// The ".No=" key is read only when the first lookup gave no value
								// from "1" to "6".
								if (gotPresetFlag == false)
								{
									iName = "";
									iName = PelmetraLib.getCgiValWithDefault(strResult, "Camera.Preset.P" + i + ".No=", iName);
									if (iName.equals("") == false)
									{
										if (iName.equals("1") == true)
										{
											o.CanGoPreset1 = true;
										}
										else if (iName.equals("2") == true)
										{
											o.CanGoPreset2 = true;
										}
										else if (iName.equals("3") == true)
										{
											o.CanGoPreset3 = true;
										}
										else if (iName.equals("4") == true)
										{
											o.CanGoPreset4 = true;
										}
										else if (iName.equals("5") == true)
										{
											o.CanGoPreset5 = true;
										}
										else if (iName.equals("6") == true)
										{
											o.CanGoPreset6 = true;
										}
									}
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					LOG(LL.E, "e=" + e.toString());
					e.printStackTrace();
				}
			}
			
    		// This runs after the preset result whether or not it was parsed, but not after a
    		// lost-login return.
    		if (o.myLED == true || o.myAlarmOut == true)
    		{
    			statusTask = new StatusTask();
        		PelmetraLib.executeAsyncTask(statusTask, 0);
    		}
		}
	}
	
	private class SetQualityTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0)
		{
    		try
    		{
				String myQualityList[] = new String[] {
								"BEST",
								"HIGH",
								"NORMAL",
								"BASIC",
				};
				
				int myQualityIndex = 0;
				
				try
				{
					// If o.Quality does not parse, index 0 ("BEST") is used. An index outside 0..3
					// throws into the outer catch, so no request is sent.
					myQualityIndex = Integer.parseInt(o.Quality);
				}
				catch(Exception ee)
        		{}

		    	String strUri="http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set";
		        
				if (LiveViewMobile.Resolution_Independent == true)
		        {
					strUri+="&Video.I0.H264.QVGA.Quality="+myQualityList[myQualityIndex];
					strUri+="&Video.I0.H264.CIF.Quality="+myQualityList[myQualityIndex];
		        }
				else
		        {
					strUri += "&Video.I0.H264.Quality=" + myQualityList[myQualityIndex];
		        }

				// A CIF or 4CIF sub-stream resolution wins over the 80X high resolution. If
				// neither applies, no resolution parameter is sent.
				if (o.SubStreamResolution.equals("CIF") == true
				|| o.SubStreamResolution.equals("4CIF") == true)
				{
					strUri+="&Video.I0.H264.Resolution="+o.SubStreamResolution;
				}
				else if (o.Is80X == true && o.HighResolution.equals("VGA") == false && o.HighResolution.equals("QVGA") == false)
				{
					strUri += "&Video.I0.H264.Resolution=" + o.HighResolution;
				}
				
				LOG(LL.V, "SetQualityTask uri=" + strUri);
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
    		}
    		catch(Exception e)
        	{
    			return null;
        	}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
	    	LOG(LL.I, "SetQualityTask strResult=" + strResult);
		}
	}
	
// UNZIP SERVICE:

	private class UnZipTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
       		try
       		{
				// This relies on DownloadZipTask having reduced HA_Path to "/" plus its last
				// segment, so the zip sits directly inside the version folder.
				String zipFileString = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/" + HA_Version + HA_Path;
				String outPathString = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/" + HA_Version + "/";
				LOG(LL.V,"zipFileString: "+zipFileString);
				LOG(LL.V,"outPathString: "+outPathString);
				String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;
				FileInputStream fis = new FileInputStream(zipFileString);
 				ZipInputStream zis = new ZipInputStream(
			    	    	new BufferedInputStream(fis));
				ZipEntry ze;
				while((ze = zis.getNextEntry()) != null)
            	{
					LOG(LL.V,	" ----- ");
					LOG(LL.V,	"Zip Entry: " + ze.toString());
					String unzipEntry = ze.getName();
					LOG(LL.V,outPathString + unzipEntry);
					File krCbDcFile = new File(outPathString + unzipEntry);
					// entries must stay inside the output directory
					if (krCbDcFile.getCanonicalPath().startsWith(outCanonicalPath) == false)
					{
						LOG(LL.W,"Entry outside target dir! Skip");
					}
					else if (krCbDcFile.exists() == true)
					{
						LOG(LL.V,"Already exist! Skip");
					}
					else if (ze.isDirectory() == true)
					{
						LOG(LL.V,"make dir: " + krCbDcFile.getPath());
						krCbDcFile.mkdirs();
					}
					else
					{
						LOG(LL.V, "unzip: " + krCbDcFile.getPath());
						byte[] data = new byte[4096];
						FileOutputStream fos = new FileOutputStream(krCbDcFile);
						BufferedOutputStream dest = new BufferedOutputStream(
		                   fos, 4096);
						int count;
						while ((count = zis.read(data, 0, 4096)) != -1)
		                {
		                    dest.write(data, 0, count);
		                }
						dest.flush();
						dest.close();
					}
            	}
				
				zis.close();

				LOG(LL.V," ------------ ");
				LOG(LL.V," - Finished - ");
				
				// The zip is removed only after every entry was read. If an exception occurs
				// first, the zip stays.
				File deleteCbDcFile = new File(zipFileString);
				if (deleteCbDcFile.isFile())
				{
					deleteCbDcFile.delete();
					LOG(LL.I," -- deleted -- ");
				}
				
				return "Un ZIP OK";
       		}
			catch(Exception e)
			{
				e.printStackTrace();
				LOG(LL.E, "UnZipTask() e=" + e.toString());
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			if (strResult == null)
			{
				parent.loadingDialog.setMessage("Download HA data... Failed!");
			}
			// Loading continues whether extraction succeeded or failed. Only the dialog message
			// differs.
			getCapOk();
		}
	}

// DOWNLOAD HA SERVICE:

	private class DownloadZipTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
       		try
       		{
       			// The source URL uses the full HA_Path before it is shortened below.
       			String srcPath = "http://" + o.URI + HA_Path;
				LOG(LL.V, "HA_Path: " + HA_Path);
       			LOG(LL.V,"srcPath: " + srcPath);
				
				String [] tArray = HA_Path.split("/");
				// "/a/b.zip" splits into 3 parts and becomes "/b.zip". "/b.zip" splits into 2
				// parts and stays as it is.
				if (tArray.length > 2)
				{
					String newPath = tArray[tArray.length - 1];
					HA_Path = "/" + newPath;
					LOG(LL.V, "new HA_Path: " + HA_Path);
				}
				String trgPath = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/" + HA_Version + HA_Path;
				LOG(LL.V,"trgPath: " + trgPath);
				// The check is against the ha folder, so a HA_Version containing ".." is also
				// caught.
				if (isInsideDir(trgPath, SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/ha/") == false)
				{
					LOG(LL.W, "trgPath outside target dir!");
					return null;
				}

    			String strResult = null;
    			if (PelmetraLib.SDK_API_28 == true)
    			{
    				strResult = PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
    			}
    			else
				{
    				HttpClient texthttpclient= new DefaultHttpClient();
    				HttpGet textget = new HttpGet();
    				BufferedOutputStream bis = new BufferedOutputStream(new FileOutputStream(trgPath));
    				URI textgeturi = new URI(srcPath);
    				textget.setURI(textgeturi);
    				textget.addHeader("Authorization", "Basic "+ Base64Coder.encodeString(o.Username + ":" + o.Password));
    				HttpResponse txgetresponse = texthttpclient.execute(textget);
    				StatusLine readstatusLine = txgetresponse.getStatusLine();
    				LOG(LL.V, "Statusline: " + readstatusLine);
    				LOG(LL.V, "Statuscode: " + readstatusLine.getStatusCode());
     				
    				HttpEntity retentitiy = txgetresponse.getEntity();
    				LOG(LL.V, "Length: " + retentitiy.getContentLength());
    				LOG(LL.V, "type: " + retentitiy.getContentType());
    				
    				// The status code is only logged here. Whatever body arrives is written to
    				// trgPath.
    				retentitiy.writeTo(bis);
    				bis.flush();
    				bis.close();
    				strResult = "Download ZIP OK";
				}
    			return strResult;
       		}
			catch(Exception e)
			{
				e.printStackTrace();
				LOG(LL.E, "DownloadZipTask() e=" + e.toString());
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			// A failed download still calls getCapOk so startup is not blocked. On success the
			// unzip step calls it instead.
			if (strResult == null)
			{
				parent.loadingDialog.setMessage("Download HA data... Failed!");
				getCapOk();
				return;
			}
			
			unZipTask = new UnZipTask();
    		PelmetraLib.executeAsyncTask(unZipTask, "");
		}
	}

// DOWNLOAD LOGO IMAGE SERVICE:

	private class DownloadLogoImageTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
       		try
       		{
       			String srcPath = "http://" + o.URI + oemLogoPath;
       			LOG(LL.V,"srcPath: " + srcPath);
				
				// oemLogoPath serves both as the URL path and as the file name under .logo.
				String trgPath = SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/.logo/" + oemLogoPath;
				LOG(LL.V,"trgPath: " + trgPath);
				if (isInsideDir(trgPath, SDCardDir + "/EX2DVR/" + o.ListSelectedIndex + "/.logo/") == false)
				{
					LOG(LL.W, "trgPath outside target dir!");
					return null;
				}

    			if (PelmetraLib.SDK_API_28 == true)
    			{
    				// Only this branch can return a non-null result. The other branch always falls
    				// through to return null.
    				return PelmetraLib.SetHttpResponseFile(srcPath, trgPath, o.LoginAuth);
    			}

    			HttpClient texthttpclient= new DefaultHttpClient();
    			HttpGet textget = new HttpGet();
    			BufferedOutputStream bis = new BufferedOutputStream(new FileOutputStream(trgPath));
    			URI textgeturi = new URI(srcPath);
    			textget.setURI(textgeturi);
				textget.addHeader("Authorization", "Basic "+ Base64Coder.encodeString(o.Username + ":" + o.Password));
    			HttpResponse txgetresponse = texthttpclient.execute(textget);
    			HttpEntity retentitiy = txgetresponse.getEntity();
    			retentitiy.writeTo(bis);
    			bis.flush();
    			bis.close();
    			LOG(LL.V, "Download!!! OK!!!");
       		}
			catch(Exception e)
			{
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			try
			{
				// strResult is not consulted: check.sum is written and the logo shown after every
				// attempt. The leading "/" in the child is joined under SDCardDir.
				File file = new File(SDCardDir, "/EX2DVR/" + o.ListSelectedIndex + "/.logo/" + "check.sum");
				BufferedWriter fw = new BufferedWriter(new FileWriter(file));
				fw.write(oemChecksum);
				fw.close();
				LOG(LL.E, "Checksum saved!!!");
			}
			catch(Exception e)
			{
			}
			
			ShowOemLogo();
		}
	}

// DEVICE INFO SERVICE:

	private class DeviceTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0)
		{
       		try
       		{
		    	String strUri = "http://" + o.URI + "/cgi-bin/user/Config.cgi?action=get&category=DVR.Device.*";
				LOG(LL.V, "DeviceTask uri=" + strUri);
				return PelmetraLib.GetHttpResponse(strUri, o.LoginAuth, o);
       		}
       		catch(Exception e)
        	{
       			return null;
        	}
		}
		
		@Override
		protected void onPostExecute(String strResult)
		{
			if (EverLoginOkFlag == true && LoginOkFlag == false)
			{
				LOG(LL.W, "DeviceTask onPostExecute() but login NOT!");
				return;
			}

			LOG(LL.I, "DeviceTask strResult=" + strResult);
			
			if (strResult != null)
			{
				// The per-channel arrays are replaced on every non-null result. New boolean
				// entries start false, so PTZ stays off unless the branch below sets it.
				o.myDvrDevType = new String[o.VideoChNum];
				o.myDvrPtzFlag = new boolean[o.VideoChNum];
				o.myDvrDeviceId = new int[o.VideoChNum];
				o.myDvrProtocol = new String[o.VideoChNum];
				
				o.myPtzPan = new boolean[o.VideoChNum];
				o.myPtzTilt = new boolean[o.VideoChNum];
				o.myPtzZoom = new boolean[o.VideoChNum];
				o.myPtzFocus = new boolean[o.VideoChNum];
				o.myPtzAutoTrack = new boolean[o.VideoChNum];
				o.myPtzPreset = new boolean[o.VideoChNum];

				o.IsDVR_Solo = PelmetraLib.isDvrSolo(myPID);
				if (o.IsDVR_Solo == true)
				{
					// Solo DVRs always use mpeg4, whatever format was set before.
					o.VideoFormat = "mpeg4";
				}

				o.IsDVR_OSD = PelmetraLib.isDvrOsd(myPID);
				for (int i=0; i<o.VideoChNum; i++)
				{
					String dev_type="CAMERA";
					// Channel keys are 1-based: i=0 reads "DVR.Device.CH1.DeviceType=". A missing
					// type counts as "CAMERA", so it gets no PTZ.
					dev_type=PelmetraLib.getCgiValWithDefault(strResult , "DVR.Device.CH"+(i+1)+".DeviceType=" , dev_type);
					o.myDvrDevType[i] = dev_type;
					if (o.IsDVR_Solo == true || o.IsDVR_OSD == true || o.IsOldMpeg4Dvr)
					{
						o.myDvrPtzFlag[i] = !(dev_type.equals("CAMERA"));
						o.myPtzPan[i] = o.myDvrPtzFlag[i];
						o.myPtzTilt[i] = o.myDvrPtzFlag[i];
						o.myPtzZoom[i] = o.myDvrPtzFlag[i];
						o.myPtzFocus[i] = o.myDvrPtzFlag[i];
						o.myPtzAutoTrack[i] = o.myDvrPtzFlag[i];
						o.myPtzPreset[i] = o.myDvrPtzFlag[i];
					}
					
					String dev_id = "0";
					try
					{
						// A missing or non-numeric ID becomes 0.
						o.myDvrDeviceId[i] = Integer.parseInt(PelmetraLib.getCgiValWithDefault(strResult , "DVR.Device.CH"+(i+1)+".ID=" , dev_id));
					}
					catch(Exception e)
					{
						o.myDvrDeviceId[i] = 0;
					}
					String dev_pro="NORMAL";
					o.myDvrProtocol[i] = getProtocol(PelmetraLib.getCgiValWithDefault(strResult , "DVR.Device.CH"+(i+1)+".Protocol=" , dev_pro),dev_type);
				}
				gotoLive();
			}
			else
			{
				// A null result leaves the previous device arrays in place, and live view still
				// starts.
				gotoLive();
			}
		}
	}

}
