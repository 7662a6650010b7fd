/*
 * Builds the modal dialogs that the FaceRecognition screen in parent opens: a face record editor
 * with a swipeable photo pager, an LED scroller module editor, an HTTP notification editor with
 * alias parameter rows, and an alarm-out level and duration editor. Each dialog inflates its own
 * layout, clones the given data into a static working copy, and lets the user edit it. On Save it
 * checks the fields in a fixed order. The first failure shows a toast and reopens the same dialog
 * with the edited copy; success hands the copy or values to a parent method. Photos load lazily:
 * this class asks parent.GetPhotoImages for an image, and parent answers through showPhotoImage,
 * AddPhotoOK or DelPhotoOK. initParams must run before ShowPhotoDetailDialog, since that dialog
 * reads the working copy it sets.
 */
package com.pelsafen.ex2dvr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds the view references of whichever dialog was opened last. Opening another
 * face, LED or alarm-out dialog replaces DialogView and the field references that point into it.
 */
public class FaceRecognition_Dialog implements TypeDefine {
    /**
     * Activity that supplies resources, layout inflation and every save, fetch and refresh
     * callback used below.
     */
    public FaceRecognition parent;
    /**
     * Last face, LED scroller or alarm-out dialog shown; the HTTP dialog is not stored here, so
     * isDialogShow does not see it.
     */
    private AlertDialog mainDialog;
    /**
     * Root of the current face, LED or alarm-out layout. displayPageStatus and saveDialogSetting
     * look up children under it, so they work only while the face layout is the current one.
     */
    private View DialogView;
    private ViewPager vpPhotoPager;
    private EditText etLprLedScrollerIPAddress, etLprLedScrollerPort, etLprLedScrollerStartX, etLprLedScrollerStartY,
            etLprLedScrollerWidth, etLprLedScrollerHeight, etLprLedScrollerSpeed, etLprLedScrollerStay;
    /**
     * Toggle labels for the alarm-out level and the face list selector, looked up each time their
     * dialog is built.
     */
    private TextView tvFaceList,tvActiveLow, tvActiveHigh;
    /**
     * One flag per pager index, set once a fetch has been asked for that photo page; a new array
     * is made on every pager rebuild so pages fetch again.
     */
    private boolean[] bCheckPhoto = new boolean[FaceRecognition.MaxPhoto];
    /**
     * Becomes true after a photo add or delete succeeds; checkUpdated then asks parent to refresh
     * its list when the dialog closes without a text change.
     */
    private boolean hasUpdatedFlag = false;
    /**
     * Display labels in index order 0 white, 1 black, 2 visitor, matching the values of iFaceList.
     */
    private String[] sFaceListArr = new String[3];
    /**
     * Text colours for the selected and unselected alarm-out toggle, read once here from parent
     * resources.
     */
    private int textColorBtnOn, textColorBtnOff;

    public FaceRecognition_Dialog(FaceRecognition aClass) {
        LOG(LL.V,"RuleEngine_Detail_Dialog create()");
        parent = aClass;
        textColorBtnOn = parent.getResources().getColor(R.color.white);
        textColorBtnOff = parent.getResources().getColor(R.color.header_bg);
    }

    /**
     * Sends every message from this class through PelmetraLib.LOG under one fixed tag.
     */
    private void LOG(LL level, String msg) {
        PelmetraLib.LOG(level,"DDD_Dialog", msg);
    }

    /****************************************************************************/
    /*                              Face Recognition                            */
    /****************************************************************************/

    private static FaceRecognition.PhotoBaseOO mPhotoBaseOO;
    /**
     * Snapshot taken in initParams and never edited, so saveDialogSetting can tell whether any
     * text field changed. The working copy mPhotoBaseOO above is static, so every instance of this
     * class shares it.
     */
    private FaceRecognition.PhotoBaseOO orgPhotoBaseOO;
    /**
     * Pages of the photo pager, rebuilt by ShowPhotoPager: index i below PhotoImages shows photo
     * i, and an optional last page offers adding a photo.
     */
    private List<View> lvFacePhotoPager;

    /**
     * Makes two independent clones of the record, one to edit and one to compare against on save.
     * If clone throws, the trace is printed and both fields keep whatever they held before.
     */
    public void initParams(FaceRecognition.PhotoBaseOO PhotoBaseOO) {
        bCheckPhoto = new boolean[FaceRecognition.MaxPhoto];
        try {
            mPhotoBaseOO = (FaceRecognition.PhotoBaseOO) PhotoBaseOO.clone();
            orgPhotoBaseOO = (FaceRecognition.PhotoBaseOO) PhotoBaseOO.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after parent finishes a photo upload. Copies the new count, the comma-separated file
     * list and the UID into the working copy, leaving the typed fields alone. Then it rebuilds the
     * pager on the newest photo: with 2 photos it opens page 1.
     */
    public void AddPhotoOK(FaceRecognition.PhotoBaseOO aPhotoBaseOO) {
        hasUpdatedFlag = true;
        // New flags so every photo page is fetched again after the rebuild.
        bCheckPhoto = new boolean[FaceRecognition.MaxPhoto];
        mPhotoBaseOO.PhotoImages = aPhotoBaseOO.PhotoImages;
        mPhotoBaseOO.Photo = aPhotoBaseOO.Photo;
        mPhotoBaseOO.UID = aPhotoBaseOO.UID;
        ShowPhotoPager(mPhotoBaseOO.PhotoImages-1);
    }

    /**
     * Called after parent deletes a photo. Copies the new count and file list but keeps the UID,
     * then rebuilds the pager near the page the user was on.
     */
    public void DelPhotoOK(FaceRecognition.PhotoBaseOO aPhotoBaseOO) {
        hasUpdatedFlag = true;
        bCheckPhoto = new boolean[FaceRecognition.MaxPhoto];
        mPhotoBaseOO.PhotoImages = aPhotoBaseOO.PhotoImages;
        mPhotoBaseOO.Photo = aPhotoBaseOO.Photo;
        // Read before ShowPhotoPager replaces the adapter, so this is the index the user was
        // looking at when deleting.
        int PagerIndex = GetPhotoPagerIndex();
        // Page 0 is drawn from the cached PHOTO_1 bitmap. Clearing it after deleting the first
        // photo makes ShowPhotoPager fetch the photo that now comes first.
        if(PagerIndex == 0) {
            mPhotoBaseOO.PHOTO_1 = null;
        }
        // If the deleted page was the last one the index can equal the new page count;
        // ViewPager.setCurrentItem clamps it to the last page.
        ShowPhotoPager(PagerIndex);
    }

    /**
     * Inflates a fresh layout each time. When saveDialogSetting reopens this after a failed check,
     * the fields show what the user typed, because save wrote them into mPhotoBaseOO first.
     */
    public void ShowPhotoDetailDialog(){
        DialogView = View.inflate(parent, R.layout.face_recog_dialog, null);

        // ViewPager
        vpPhotoPager = (ViewPager) DialogView.findViewById(R.id.vpPhotoPager);
        // Starts every opening of the dialog on page 0 with no photo fetched yet.
        bCheckPhoto = new boolean[FaceRecognition.MaxPhoto];
        ShowPhotoPager(0);

        //Name
        ((EditText) DialogView.findViewById(R.id.etFaceName)).setText(mPhotoBaseOO.Username);

        //CardNumber
        ((EditText) DialogView.findViewById(R.id.etFaceCardNumber)).setText(mPhotoBaseOO.Card);

        //List
        sFaceListArr[0]=parent.getString(R.string.lprListWhite);
        sFaceListArr[1]=parent.getString(R.string.lprListBlack);
        sFaceListArr[2]=parent.getString(R.string.lprListVisitor);
        tvFaceList = (TextView) DialogView.findViewById(R.id.tvFaceList);
        // getFaceListDesc also sets iFaceList from the record's List value, so the picker opened
        // by clickFaceList starts on the current list. It has to run after sFaceListArr is filled.
        tvFaceList.setText(getFaceListDesc());
        tvFaceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFaceList();
            }
        });
        //Similarity
        EditText etSimilarity = (EditText) DialogView.findViewById(R.id.etFaceSimilarity);
        // Similarity is held as a string; the input filter is built with bounds 1 and 100.
        etSimilarity.setText(mPhotoBaseOO.Similarity);
        etSimilarity.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax("1", "100")});

        //Remarks
        EditText etRemarks = (EditText) DialogView.findViewById(R.id.etFaceRemarks);
        // Remarks are stored encoded (saveDialogSetting encodes them), so they are decoded for
        // editing. If decoding throws IllegalArgumentException, the trace is printed and the field
        // stays empty.
        try {
            etRemarks.setText(Base64CoderPush.decodeString(mPhotoBaseOO.Remarks));
        } catch (java.lang.IllegalArgumentException e) {
            e.printStackTrace();
        }

        String title = parent.getString(R.string.faceRecognition);
        // Not cancelable, so only the two buttons close it. The AlertDialog closes itself after
        // either button runs, which is why a failed save has to open a new dialog.
        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent).setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In add mode, once a photo has been stored for the new record, Cancel
                        // asks parent to delete that record. Any other Cancel only refreshes the
                        // list if photos changed.
                        if((parent.AddModeFlag == true) && (parent.AddOkFlag == true)) {
                            parent.DeleteFaceUidItem();
                        }else {
                            checkUpdated();
                        }
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves or reopens the dialog; see saveDialogSetting for the order of the
                        // checks.
                        saveDialogSetting();
                    }
                })
                .setView(DialogView)
                .setCancelable(false)
                .show();
    }

    /**
     * True only while the dialog last stored in mainDialog is on screen.
     */
    public boolean isDialogShow(){
        return (mainDialog!=null && mainDialog.isShowing()) ? true : false;
    }

    /**
     * Rebuilds the pager pages and adapter from the working copy, then moves to PagerIndex. It
     * adds one page per photo, then an add page if there is room. Example: Photo "u_0.jpg,u_1.jpg"
     * with PhotoImages 2 and MaxPhoto above 2 gives two photo pages plus add_page2, because "_0"
     * and "_1" occur but "_2" does not.
     */
    private void ShowPhotoPager(int PagerIndex) {
        LayoutInflater inflater = parent.getLayoutInflater();
        inflater = LayoutInflater.from(parent);
        lvFacePhotoPager = new ArrayList<>();
        Log.v("AAA", "000 ShowPhotoPager mPhotoBaseOO.PhotoImages=" + mPhotoBaseOO.PhotoImages);
        // No photo pages are added when PhotoImages is zero or negative.
        if (mPhotoBaseOO.PhotoImages > 0) {
            for (int i = 0; i < mPhotoBaseOO.PhotoImages; i++) {
                lvFacePhotoPager.add(inflater.inflate(R.layout.face_recog_photo_page, null));
            }
        }
        // The add page exists only while the photo count is below FaceRecognition.MaxPhoto.
        if (mPhotoBaseOO.PhotoImages < FaceRecognition.MaxPhoto) {
            // In add mode a record that already has a photo gets no add page; in edit mode, or
            // with no photos yet, it does.
            if((parent.AddModeFlag == false) || (mPhotoBaseOO.PhotoImages <= 0)) {
                int pageLayout = R.layout.face_recog_photo_add_page;
                // With no photos, or when "_0.jpg" is not in the list, the plain add layout is
                // used. Otherwise the variant follows the lowest missing number among 1 to 3.
                if (mPhotoBaseOO.PhotoImages != 0) {
                    if (mPhotoBaseOO.Photo.indexOf("_0.jpg") >= 0) {
                        if (mPhotoBaseOO.Photo.indexOf("_1.jpg") < 0) {
                            pageLayout = R.layout.face_recog_photo_add_page1;
                        } else if (mPhotoBaseOO.Photo.indexOf("_2.jpg") < 0) {
                            pageLayout = R.layout.face_recog_photo_add_page2;
                        } else if (mPhotoBaseOO.Photo.indexOf("_3.jpg") < 0) {
                            pageLayout = R.layout.face_recog_photo_add_page3;
                        }
                    }
                }
                lvFacePhotoPager.add(inflater.inflate(pageLayout, null));
            }
        }
        Log.v("AAA", "000 ShowPhotoPager lvFacePhotoPager.size()=" + lvFacePhotoPager.size());
        // The adapter reads the lvFacePhotoPager field, not a copy, so after a rebuild an older
        // adapter sees the new list. The bound check in destroyItem avoids indexing past the new
        // list when an old position is removed.
        PagerAdapter facePagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return lvFacePhotoPager.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < lvFacePhotoPager.size()) {
                    ((ViewPager) container).removeView(lvFacePhotoPager.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvFacePhotoPager.get(position));
                // Each page view is its own key, which is why isViewFromObject compares by
                // identity.
                return lvFacePhotoPager.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        vpPhotoPager.setAdapter(facePagerAdapter);
        // Page dots and lazy photo fetches are refreshed when a swipe changes scroll state, not in
        // onPageSelected.
        vpPhotoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                displayPageStatus();
            }
        });
        // Called directly after setCurrentItem, so the dots and the fetch match the starting page
        // without waiting for a swipe.
        vpPhotoPager.setCurrentItem(PagerIndex);
        displayPageStatus();
        // Page 0 is handled here rather than in displayPageStatus: the cached PHOTO_1 is reused if
        // present, otherwise the first photo is fetched.
        if (mPhotoBaseOO.PhotoImages != 0) {
            if(mPhotoBaseOO.PHOTO_1 == null) {
                GetPhotoImages(0);
            }else {
                ((ImageView) lvFacePhotoPager.get(0).findViewById(R.id.ivPhotoPageImage)).setImageBitmap(mPhotoBaseOO.PHOTO_1);
            }
        }
        // With exactly one photo, the delete icon on page 0 is hidden.
        if (mPhotoBaseOO.PhotoImages == 1) {
            ((ImageView) lvFacePhotoPager.get(0).findViewById(R.id.ivDelete)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws up to five page dots. Dot n lights when page n-1 is current, and dot n+1 shows only
     * when there are more than n pages. With 3 pages dots 1 to 3 show and dots 4 and 5 are GONE.
     * The first dot is always visible.
     */
    private void displayPageStatus() {
        ImageView ivCirclePage1 = (ImageView) DialogView.findViewById(R.id.ivCirclePage1);
        ImageView ivCirclePage2 = (ImageView) DialogView.findViewById(R.id.ivCirclePage2);
        ImageView ivCirclePage3 = (ImageView) DialogView.findViewById(R.id.ivCirclePage3);
        ImageView ivCirclePage4 = (ImageView) DialogView.findViewById(R.id.ivCirclePage4);
        ImageView ivCirclePage5 = (ImageView) DialogView.findViewById(R.id.ivCirclePage5);

        int idx = vpPhotoPager.getCurrentItem();
        ivCirclePage1.setBackgroundResource((idx == 0) ? R.drawable.wiz_circle_on : R.drawable.wiz_circle_off);
        ivCirclePage2.setBackgroundResource((idx == 1) ? R.drawable.wiz_circle_on : R.drawable.wiz_circle_off);
        ivCirclePage3.setBackgroundResource((idx == 2) ? R.drawable.wiz_circle_on : R.drawable.wiz_circle_off);
        ivCirclePage4.setBackgroundResource((idx == 3) ? R.drawable.wiz_circle_on : R.drawable.wiz_circle_off);
        ivCirclePage5.setBackgroundResource((idx == 4) ? R.drawable.wiz_circle_on : R.drawable.wiz_circle_off);
        ivCirclePage2.setVisibility((lvFacePhotoPager.size() > 1) ? View.VISIBLE : View.GONE);
        ivCirclePage3.setVisibility((lvFacePhotoPager.size() > 2) ? View.VISIBLE : View.GONE);
        ivCirclePage4.setVisibility((lvFacePhotoPager.size() > 3) ? View.VISIBLE : View.GONE);
        ivCirclePage5.setVisibility((lvFacePhotoPager.size() > 4) ? View.VISIBLE : View.GONE);

        // Fetches a photo page other than the first once per pager build. The add page, whose
        // index equals PhotoImages, is skipped.
        if ((idx > 0) && (mPhotoBaseOO.PhotoImages > idx)) {
            if (!bCheckPhoto[idx]) {
                bCheckPhoto[idx] = true;
                GetPhotoImages(idx);
            }
        }
    }

    /**
     * Current pager index, or 0 if the pager has not been built or has no pages.
     */
    public int GetPhotoPagerIndex(){
        int PagerIndex = 0;
        if(vpPhotoPager!=null && lvFacePhotoPager.size()>0) {
            PagerIndex = vpPhotoPager.getCurrentItem();
        }
        return PagerIndex;
    }

    /**
     * Picks the file name at PhotoIndex from the comma-separated Photo list and left-pads the UID
     * to three digits, e.g. "7" to "007" and "42" to "042", longer values unchanged. It then asks
     * parent for "007/u_1.jpg". The index goes along as a string so the reply can come back to
     * showPhotoImage for the right page.
     */
    private void GetPhotoImages(int PhotoIndex) {
        String sPHOTO = mPhotoBaseOO.Photo.split(",")[PhotoIndex];
        String photoUID = mPhotoBaseOO.UID;
        // After "00" is added a one-digit UID is three long, so the two-digit check below does not
        // pad it again.
        if (photoUID.length()==1)photoUID = "00" + photoUID;
        if (photoUID.length()==2)photoUID = "0" + photoUID;
        String photoURL = photoUID + "/" + sPHOTO;
        parent.GetPhotoImages("" + PhotoIndex, photoURL);
    }

    /**
     * Called by parent when a fetched bitmap arrives. The first three indexes are cached in
     * PHOTO_1 to PHOTO_3, and every index is drawn on its page, so idx must be below the current
     * page count.
     */
    public void showPhotoImage(int idx, Bitmap bitmap) {
        if (idx == 0) {
            mPhotoBaseOO.PHOTO_1 = bitmap;
        } else if (idx == 1) {
            mPhotoBaseOO.PHOTO_2 = bitmap;
        } else if (idx == 2) {
            mPhotoBaseOO.PHOTO_3 = bitmap;
        }
        ((ImageView) lvFacePhotoPager.get(idx).findViewById(R.id.ivPhotoPageImage)).setImageBitmap(bitmap);
    }

    /**
     * Reveals the add-photo choices on the current page. Any exception, such as a page without
     * that view, is printed and ignored.
     */
    public void showPhotoAddIcon() {
        try {
            LinearLayout lAdd = (LinearLayout) lvFacePhotoPager.get(vpPhotoPager.getCurrentItem()).findViewById(R.id.llPhotoAddFrom);
            lAdd.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every field into the working copy first, with Remarks encoded, then checks name, card
     * and similarity in that order. The first failure shows a toast and reopens the dialog with
     * the typed values. If nothing differs from orgPhotoBaseOO it only refreshes when photos
     * changed; otherwise it sends an update query to parent.
     */
    private void saveDialogSetting() {
        EditText etName = (EditText) DialogView.findViewById(R.id.etFaceName);
        mPhotoBaseOO.Username = etName.getText().toString();
        EditText etCardNumber = (EditText) DialogView.findViewById(R.id.etFaceCardNumber);
        mPhotoBaseOO.Card = etCardNumber.getText().toString();
        mPhotoBaseOO.List = getFaceListValue();
        EditText etSimilarity = (EditText) DialogView.findViewById(R.id.etFaceSimilarity);
        mPhotoBaseOO.Similarity = etSimilarity.getText().toString();
        EditText etRemarks = (EditText) DialogView.findViewById(R.id.etFaceRemarks);
        mPhotoBaseOO.Remarks = Base64CoderPush.encodeString(etRemarks.getText().toString());

        if (mPhotoBaseOO.Username.equals("")) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.faceName)));
            ShowPhotoDetailDialog();
        } else if (mPhotoBaseOO.Card.equals("")||isInvalidCardNumber()) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.faceCardNumber)));
            ShowPhotoDetailDialog();
        } else if (mPhotoBaseOO.Similarity.equals("")) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.faceSimilarity)));
            ShowPhotoDetailDialog();
        } else if(orgPhotoBaseOO.Username.equals(mPhotoBaseOO.Username) &&
                orgPhotoBaseOO.Card.equals(mPhotoBaseOO.Card) &&
                orgPhotoBaseOO.List.equals(mPhotoBaseOO.List) &&
                orgPhotoBaseOO.Similarity.equals(mPhotoBaseOO.Similarity) &&
                orgPhotoBaseOO.Remarks.equals(mPhotoBaseOO.Remarks)) {
            checkUpdated();
        }else {
            // Only the username is URL-encoded. Example:
            // "update&userID=5&username=Ann&card=12&list=WHITE&similarity=80&remarks=" followed by
            // the encoded remarks.
            String CGITerm = "update&userID=" + mPhotoBaseOO.UID + "&username=" + PelmetraLib.UrlEncode(mPhotoBaseOO.Username) + "&card=" + mPhotoBaseOO.Card
            + "&list=" + mPhotoBaseOO.List + "&similarity=" + mPhotoBaseOO.Similarity + "&remarks=" + mPhotoBaseOO.Remarks;
            parent.UpdateFaceCGI(CGITerm);
        }
    }

    /**
     * Accepts whole numbers from 0 to 4294967295, the largest unsigned 32-bit value, and stores
     * the parsed form back into Card, e.g. "0012" becomes "12". Non-numeric, negative or larger
     * input returns true and leaves Card as typed.
     */
    private boolean isInvalidCardNumber() {
        try{
            long longValue=Long.parseLong(mPhotoBaseOO.Card);
            if(longValue>=0&&longValue<=4294967295L) {
                mPhotoBaseOO.Card = "" + longValue;
                return false;
            }
        } catch(Exception e) {
        }
        return true;
    }

    /**
     * Selected list index shared by the label, the picker and getFaceListValue.
     */
    private int iFaceList = 0;
    /**
     * Any List value other than "WHITE" or "BLACK" shows as visitor, and after save it becomes
     * "VISITOR".
     */
    private String getFaceListDesc() {
        if (mPhotoBaseOO.List.equals("WHITE")) {
            iFaceList= 0;
        } else if (mPhotoBaseOO.List.equals("BLACK")) {
            iFaceList= 1;
        } else {
            iFaceList= 2;
        }
        return sFaceListArr[iFaceList];
    }

    /**
     * Inverse of getFaceListDesc: index 0 gives "WHITE", 1 gives "BLACK", anything else "VISITOR".
     */
    private String getFaceListValue() {
        if (iFaceList == 0) {
            return "WHITE";
        } else if (iFaceList == 1) {
            return "BLACK";
        } else {
            return "VISITOR";
        }
    }

    /**
     * A choice changes only iFaceList and the label; the record's List is updated when the dialog
     * is saved.
     */
    private void clickFaceList() {
        PelmetraLib.NewAlertDialogBuilder(parent).setTitle(R.string.lprList)
                .setSingleChoiceItems(sFaceListArr, iFaceList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iFaceList = which;
                        tvFaceList.setText(sFaceListArr[which]);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Builds a query fragment starting with "&" for parent without validating it. Empty fields get
     * defaults: name "photo1", similarity "50", card "0". Unlike saveDialogSetting, Remarks stay
     * plain in the working copy and are encoded only in the returned string.
     */
    public String GetDialogSetting() {
        EditText etName = (EditText) DialogView.findViewById(R.id.etFaceName);
        mPhotoBaseOO.Username = etName.getText().toString();
        EditText etCardNumber = (EditText) DialogView.findViewById(R.id.etFaceCardNumber);
        mPhotoBaseOO.Card = etCardNumber.getText().toString();
        mPhotoBaseOO.List = getFaceListValue();
        EditText etSimilarity = (EditText) DialogView.findViewById(R.id.etFaceSimilarity);
        mPhotoBaseOO.Similarity = etSimilarity.getText().toString();
        EditText etRemarks = (EditText) DialogView.findViewById(R.id.etFaceRemarks);
        mPhotoBaseOO.Remarks = etRemarks.getText().toString();
        if (mPhotoBaseOO.Username.equals("")) {
            mPhotoBaseOO.Username = "photo1";
        }
        if (mPhotoBaseOO.Similarity.equals("")) {
            mPhotoBaseOO.Similarity = "50";
        }
        if (mPhotoBaseOO.Card.equals("")) {
            mPhotoBaseOO.Card = "0";
        }
        return "&username=" + PelmetraLib.UrlEncode(mPhotoBaseOO.Username) + "&card=" + mPhotoBaseOO.Card + "&list=" + mPhotoBaseOO.List +
                "&similarity=" + mPhotoBaseOO.Similarity + "&remarks=" + Base64CoderPush.encodeString(mPhotoBaseOO.Remarks);
    }

    /**
     * Refreshes parent's list only when a photo add or delete has happened.
     */
    private void checkUpdated() {
        if(hasUpdatedFlag) {
            parent.refreshList();
        }
    }

    /****************************************************************************/
    /*                              LED Scroller                                */
    /****************************************************************************/
    private static FaceRecognition.LedScrollerBaseOO mLedScrollerBaseOO;
    /**
     * Labels that open the module and action pickers through clickButton.
     */
    private TextView tvLedScrollerModule, tvLedScrollerAction;
    /**
     * Display labels for the action choices, in the same order as the entries of ActionList.
     */
    private String sActionArr[];
    /**
     * Index into ActionList of the chosen action; set by getActionDesc and the action picker, read
     * at save.
     */
    private int iAction = 0;

    /**
     * Clones the given module into the static working copy and fills the fields from it. A failed
     * save passes that working copy back in, so it is cloned again with the user's values. The
     * input filter bounds match the range checks in saveLedScrollerSetting.
     */
    public void ShowLedScrollerDialog(FaceRecognition.LedScrollerBaseOO aLedScrollerBaseOO) {
        DialogView = View.inflate(parent, R.layout.lpr_led_scroller_dialog, null);
        try {
            mLedScrollerBaseOO = (FaceRecognition.LedScrollerBaseOO) aLedScrollerBaseOO.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        //Module
        tvLedScrollerModule = (TextView) DialogView.findViewById(R.id.tvLedScrollerModule);
        tvLedScrollerModule.setText(mLedScrollerBaseOO.Module.Name);
        // The module label opens a picker with a single entry, so the module cannot be changed
        // here.
        tvLedScrollerModule.setOnClickListener(clickButton);

        //IP address
        etLprLedScrollerIPAddress = (EditText) DialogView.findViewById(R.id.etLprLedScrollerIPAddress);
        etLprLedScrollerIPAddress.setText(mLedScrollerBaseOO.Module.IPAddress);

        //Port
        etLprLedScrollerPort = (EditText) DialogView.findViewById(R.id.etLprLedScrollerPort);
        etLprLedScrollerPort.setText("" + mLedScrollerBaseOO.Module.Port);
        // Filter built with bounds 1 and 65535, the range saveLedScrollerSetting accepts for the
        // port.
        etLprLedScrollerPort.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 65535)});

        //X
        etLprLedScrollerStartX = (EditText) DialogView.findViewById(R.id.etLprLedScrollerStartX);
        etLprLedScrollerStartX.setText("" + mLedScrollerBaseOO.Module.StartX);
        etLprLedScrollerStartX.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(0, 65535)});
        //Y
        etLprLedScrollerStartY = (EditText) DialogView.findViewById(R.id.etLprLedScrollerStartY);
        etLprLedScrollerStartY.setText("" + mLedScrollerBaseOO.Module.StartY);
        etLprLedScrollerStartY.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(0, 65535)});
        //Width
        etLprLedScrollerWidth = (EditText) DialogView.findViewById(R.id.etLprLedScrollerWidth);
        etLprLedScrollerWidth.setText("" + mLedScrollerBaseOO.Module.Width);
        etLprLedScrollerWidth.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 65535)});
        //Height
        etLprLedScrollerHeight = (EditText) DialogView.findViewById(R.id.etLprLedScrollerHeight);
        etLprLedScrollerHeight.setText("" + mLedScrollerBaseOO.Module.Height);
        etLprLedScrollerHeight.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 65535)});

        //Action
        sActionArr = getActionDesc();
        tvLedScrollerAction = (TextView) DialogView.findViewById(R.id.tvLedScrollerAction);
        tvLedScrollerAction.setText(sActionArr[iAction]);
        tvLedScrollerAction.setOnClickListener(clickButton);

        //Speed
        etLprLedScrollerSpeed = (EditText) DialogView.findViewById(R.id.etLprLedScrollerSpeed);
        etLprLedScrollerSpeed.setText("" + mLedScrollerBaseOO.Module.PlaySpeed);
        etLprLedScrollerSpeed.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 255)});

        //Stay
        etLprLedScrollerStay = (EditText) DialogView.findViewById(R.id.etLprLedScrollerStay);
        etLprLedScrollerStay.setText("" + mLedScrollerBaseOO.Module.StaySeconds);
        etLprLedScrollerStay.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax(1, 255)});

        String title = parent.getString(R.string.lprLedScroller);
        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent).setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveLedScrollerSetting();
                    }
                })
                .setView(DialogView)
                .setCancelable(false)
                .show();
    }

    /**
     * Reads each number with getInteger, so empty or non-numeric text keeps the previous value. It
     * then checks IP, port, X, Y, width, height, speed and stay in that order. The first value out
     * of range shows a toast and reopens the dialog; otherwise the module goes to
     * parent.SaveScrollerSetting.
     */
    private void saveLedScrollerSetting() {
        mLedScrollerBaseOO.Module.IPAddress = etLprLedScrollerIPAddress.getText().toString().trim();
        try {
            mLedScrollerBaseOO.Module.Port = getInteger(etLprLedScrollerPort, mLedScrollerBaseOO.Module.Port);
            mLedScrollerBaseOO.Module.StartX = getInteger(etLprLedScrollerStartX, mLedScrollerBaseOO.Module.StartX);
            mLedScrollerBaseOO.Module.StartY = getInteger(etLprLedScrollerStartY, mLedScrollerBaseOO.Module.StartY);
            mLedScrollerBaseOO.Module.Width = getInteger(etLprLedScrollerWidth, mLedScrollerBaseOO.Module.Width);
            mLedScrollerBaseOO.Module.Height = getInteger(etLprLedScrollerHeight, mLedScrollerBaseOO.Module.Height);
            mLedScrollerBaseOO.Module.PlaySpeed = getInteger(etLprLedScrollerSpeed, mLedScrollerBaseOO.Module.PlaySpeed);
            mLedScrollerBaseOO.Module.StaySeconds = getInteger(etLprLedScrollerStay, mLedScrollerBaseOO.Module.StaySeconds);
            // Stores the raw action name, not the label: with ActionList
            // "Page;ScrollLeft;ScrollUp" and iAction 1 it stores "ScrollLeft".
            mLedScrollerBaseOO.Module.Action = mLedScrollerBaseOO.Module.ActionList.split(";")[iAction];
        } catch (Exception e) {
        }

        // Any exception in the block above skips the remaining assignments, and the checks then
        // run on whatever values the copy holds.
        if (PelmetraLib.isIPRuleInvalid(mLedScrollerBaseOO.Module.IPAddress)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.lprLedScrollerIPAddress)));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(1, 65535, mLedScrollerBaseOO.Module.Port)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.devPort)));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(0, 65535, mLedScrollerBaseOO.Module.StartX)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), "X"));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(0, 65535, mLedScrollerBaseOO.Module.StartY)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), "Y"));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(1, 65535, mLedScrollerBaseOO.Module.Width)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.width)));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(1, 65535, mLedScrollerBaseOO.Module.Height)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.height)));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(1, 255, mLedScrollerBaseOO.Module.PlaySpeed)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.lprLedScrollerSpeed)));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else if (!isInRange(1, 255, mLedScrollerBaseOO.Module.StaySeconds)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.lprLedScrollerStay)));
            ShowLedScrollerDialog(mLedScrollerBaseOO);
        } else {
            parent.SaveScrollerSetting(mLedScrollerBaseOO);
        }
    }

    /**
     * Returns the trimmed text parsed as int, or the given fallback if parsing fails. For example
     * " 80 " gives 80, and "" or "abc" gives the fallback.
     */
    private int getInteger(EditText editText, int value) {
        try {
            value = Integer.parseInt(editText.getText().toString().trim());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Shows the current module name as the only choice; picking it just closes the picker and
     * changes nothing.
     */
    private void clickLedScrollerModule() {
        String[] moduleName = new String[1];
        moduleName[0] = mLedScrollerBaseOO.Module.Name;
        PelmetraLib.NewAlertDialogBuilder(parent).setTitle(R.string.lprLedScrollerModule).setCancelable(false)
                .setSingleChoiceItems(moduleName, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Picking an entry closes the picker, records the index in iAction and relabels the field; the
     * module's Action is set only on save.
     */
    private void clickLedScrollerAction() {
        PelmetraLib.NewAlertDialogBuilder(parent).setTitle(R.string.lprHttpMethod).setCancelable(false)
                .setSingleChoiceItems(sActionArr, iAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iAction = which;
                        tvLedScrollerAction.setText(sActionArr[which]);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Maps each raw action in ActionList to a label: "Page", "ScrollLeft" and "ScrollUp" get
     * localized strings, other names are kept as written. The index of the module's current Action
     * goes to iAction; if none matches, iAction keeps its previous value.
     */
    private String[] getActionDesc() {
        String[] moduleAction = mLedScrollerBaseOO.Module.ActionList.split(";");
        String[] sAction = new String[moduleAction.length];

        for (int i = 0; i < moduleAction.length; i++) {
            if (mLedScrollerBaseOO.Module.Action.equals(moduleAction[i])) {
                iAction = i;
            }
            sAction[i] = moduleAction[i];
            if (sAction[i].equals("Page")) {
                sAction[i] = parent.getString(R.string.lprLedScrollerActPage);
            } else if (sAction[i].equals("ScrollLeft")) {
                sAction[i] = parent.getString(R.string.lprLedScrollerScrollLeft);
            } else if (sAction[i].equals("ScrollUp")) {
                sAction[i] = parent.getString(R.string.lprLedScrollerScrollUp);
            }
        }
        return sAction;
    }

    /****************************************************************************/
    /*                               LPR HTTP                                   */
    /****************************************************************************/
    private static FaceRecognition.HttpBaseOO mHttpBaseOO;
    /**
     * Method choices split from MethodList and the index of the current one, filled by selMethod.
     */
    private String sMethodArr[];
    private int iMethod = 0;
    /**
     * Separate root for the HTTP layout, so opening that dialog leaves DialogView untouched.
     */
    private View HttpView;
    private EditText  etLprHttpPostData, etLprHttpUrl, etLprHttpUsername, etLprHttpPassword,
            etLprHttpAliasItem1, etLprHttpAliasItem2, etLprHttpAliasItem3, etLprHttpAliasItem4;
    private LinearLayout llLprHttpPostData, llLprHttpAliasItem1, llLprHttpAliasItem2,
            llLprHttpAliasItem3, llLprHttpAliasItem4;
    private ImageView ivLprHttpAliasDel1, ivLprHttpAliasDel2, ivLprHttpAliasDel3,
            ivLprHttpAliasDel4, ivLprHttpAliasAddBtn;
    private TextView tvLprHttpMethod,tvLprHttpAliasItem1, tvLprHttpAliasItem2, tvLprHttpAliasItem3, tvLprHttpAliasItem4;
    /**
     * Aliases not yet in use, filled by addLprHttpAliasItem for its picker and read by
     * getAliasDesc.
     */
    private String sAliasArr[];


    /**
     * Clones the settings into the static working copy, fills the fields and shows the dialog
     * without storing it in mainDialog. displayHttpLayout runs after all row references are set,
     * so it can show or hide the post-data and alias rows.
     */
    public void ShowHttpNotifyDialog(FaceRecognition.HttpBaseOO aHttpBaseOO) {
        HttpView = View.inflate(parent,R.layout.lpr_list_http_dialog, null);
        try {
            mHttpBaseOO = (FaceRecognition.HttpBaseOO) aHttpBaseOO.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        //Method
        tvLprHttpMethod = (TextView) HttpView.findViewById(R.id.tvLprHttpMethod);
        tvLprHttpMethod.setText(mHttpBaseOO.Method);
        tvLprHttpMethod.setOnClickListener(clickButton);

        llLprHttpPostData = (LinearLayout) HttpView.findViewById(R.id.llLprHttpPostData);
        llLprHttpAliasItem1 = (LinearLayout) HttpView.findViewById(R.id.llLprHttpAliasItem1);
        llLprHttpAliasItem2 = (LinearLayout) HttpView.findViewById(R.id.llLprHttpAliasItem2);
        llLprHttpAliasItem3 = (LinearLayout) HttpView.findViewById(R.id.llLprHttpAliasItem3);
        llLprHttpAliasItem4 = (LinearLayout) HttpView.findViewById(R.id.llLprHttpAliasItem4);

        //PostData
        etLprHttpPostData = (EditText) HttpView.findViewById(R.id.etLprHttpPostData);
        // PostData is kept encoded and decoded here for editing; saveHttpSetting encodes it again.
        etLprHttpPostData.setText(Base64CoderPush.decodeString(mHttpBaseOO.PostData));

        //URL
        etLprHttpUrl = (EditText) HttpView.findViewById(R.id.etLprHttpUrl);
        etLprHttpUrl.setText(mHttpBaseOO.URL);

        //Username
        etLprHttpUsername = (EditText) HttpView.findViewById(R.id.etLprHttpUsername);
        etLprHttpUsername.setText(mHttpBaseOO.Username);

        //Password
        etLprHttpPassword = (EditText) HttpView.findViewById(R.id.etLprHttpPassword);
        etLprHttpPassword.setText(mHttpBaseOO.Password);

        //Alias items
        tvLprHttpAliasItem1 = (TextView) HttpView.findViewById(R.id.tvLprHttpAliasItem1);
        tvLprHttpAliasItem2 = (TextView) HttpView.findViewById(R.id.tvLprHttpAliasItem2);
        tvLprHttpAliasItem3 = (TextView) HttpView.findViewById(R.id.tvLprHttpAliasItem3);
        tvLprHttpAliasItem4 = (TextView) HttpView.findViewById(R.id.tvLprHttpAliasItem4);
        etLprHttpAliasItem1 = (EditText) HttpView.findViewById(R.id.etLprHttpAliasItem1);
        etLprHttpAliasItem2 = (EditText) HttpView.findViewById(R.id.etLprHttpAliasItem2);
        etLprHttpAliasItem3 = (EditText) HttpView.findViewById(R.id.etLprHttpAliasItem3);
        etLprHttpAliasItem4 = (EditText) HttpView.findViewById(R.id.etLprHttpAliasItem4);
        ivLprHttpAliasDel1 = (ImageView) HttpView.findViewById(R.id.ivLprHttpAliasDel1);
        ivLprHttpAliasDel1.setOnClickListener(clickButton);
        ivLprHttpAliasDel2 = (ImageView) HttpView.findViewById(R.id.ivLprHttpAliasDel2);
        ivLprHttpAliasDel2.setOnClickListener(clickButton);
        ivLprHttpAliasDel3 = (ImageView) HttpView.findViewById(R.id.ivLprHttpAliasDel3);
        ivLprHttpAliasDel3.setOnClickListener(clickButton);
        ivLprHttpAliasDel4 = (ImageView) HttpView.findViewById(R.id.ivLprHttpAliasDel4);
        ivLprHttpAliasDel4.setOnClickListener(clickButton);
        ivLprHttpAliasAddBtn = (ImageView) HttpView.findViewById(R.id.ivLprHttpAliasAddBtn);
        ivLprHttpAliasAddBtn.setOnClickListener(clickButton);

        String title = parent.getString(R.string.lprHttp);
        PelmetraLib.NewAlertDialogBuilder(parent).setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveHttpSetting();
                    }
                })
                .setView(HttpView)
                .setCancelable(false)
                .show();
        displayHttpLayout();
    }

    /**
     * One listener shared by the HTTP, LED scroller and alarm-out dialogs that dispatches on the
     * tapped view's id; ids without a case do nothing.
     */
    private View.OnClickListener clickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvLprHttpMethod:
                    selMethod();
                    break;
                case R.id.ivLprHttpAliasDel1:
                    delLprHttpAliasItem(0);
                    break;
                case R.id.ivLprHttpAliasDel2:
                    delLprHttpAliasItem(1);
                    break;
                case R.id.ivLprHttpAliasDel3:
                    delLprHttpAliasItem(2);
                    break;
                case R.id.ivLprHttpAliasDel4:
                    delLprHttpAliasItem(3);
                    break;
                case R.id.ivLprHttpAliasAddBtn:
                    addLprHttpAliasItem();
                    break;
                case R.id.tvLedScrollerAction:
                    clickLedScrollerAction();
                    break;
                case R.id.tvLedScrollerModule:
                    clickLedScrollerModule();
                    break;
                case R.id.tvActiveLow:
                    setActiveHigh(false);
                    break;
                case R.id.tvActiveHigh:
                    setActiveHigh(true);
                    break;
            }
        }
    };

    /**
     * Shows the post-data row only for POST and draws up to four alias rows. Row i shows if entry
     * i of AliasParameters exists and is not empty. Known names get a localized label and their
     * stored value, unknown names their raw name and no value. Example: aliases
     * "Username;Similarity;Remarks;Card" with parameters "Card;Username" show rows Card and
     * Username, hide rows 3 and 4, and keep the add button visible because 2 is below 4.
     */
    private void displayHttpLayout() {
        llLprHttpPostData.setVisibility(mHttpBaseOO.Method.equals("POST") ? View.VISIBLE : View.GONE);
        String alias[] = mHttpBaseOO.AliasAliasList.split(";");
        String parm[] = mHttpBaseOO.AliasParameters.split(";");
        int cnt = 0;
        for (int i = 0; i < alias.length; i++) {
            int visibility = View.GONE;
            String desc = "";
            String value = "";
            // Splitting an empty AliasParameters gives one empty entry, so with no parameters
            // every row is hidden.
            if ((i < parm.length) && (!parm[i].equals(""))) {
                visibility = View.VISIBLE;
                cnt++;
                if (parm[i].equals("Username")) {
                    desc = parent.getString(R.string.lprUserName);
                    value = mHttpBaseOO.AliasUsername;
                } else if (parm[i].equals("Similarity")) {
                    desc = parent.getString(R.string.faceSimilarity);
                    value = mHttpBaseOO.AliasSimilarity;
                } else if (parm[i].equals("Remarks")) {
                    desc = parent.getString(R.string.lprRemarks);
                    value = mHttpBaseOO.AliasRemarks;
                } else if (parm[i].equals("Card")) {
                    desc = parent.getString(R.string.faceCardNumber);
                    value = mHttpBaseOO.AliasCard;
                } else {
                    desc = parm[i];
                    value = "";
                }
            }
            // Only four rows exist; an index of 4 or more changes nothing in the layout.
            switch (i) {
                case 0:
                    llLprHttpAliasItem1.setVisibility(visibility);
                    tvLprHttpAliasItem1.setText(desc);
                    etLprHttpAliasItem1.setText(value);
                    break;
                case 1:
                    llLprHttpAliasItem2.setVisibility(visibility);
                    tvLprHttpAliasItem2.setText(desc);
                    etLprHttpAliasItem2.setText(value);
                    break;
                case 2:
                    llLprHttpAliasItem3.setVisibility(visibility);
                    tvLprHttpAliasItem3.setText(desc);
                    etLprHttpAliasItem3.setText(value);
                    break;
                case 3:
                    llLprHttpAliasItem4.setVisibility(visibility);
                    tvLprHttpAliasItem4.setText(desc);
                    etLprHttpAliasItem4.setText(value);
                    break;
            }
        }
        // The add button shows while fewer rows are visible than there are aliases in
        // AliasAliasList.
        ivLprHttpAliasAddBtn.setVisibility(cnt < alias.length ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds AliasParameters without the entry at xi, so the later rows move up: deleting 0 from
     * "Card;Username" leaves "Username". The redraw refills every row from the stored alias
     * values, not from text typed since the dialog opened.
     */
    private void delLprHttpAliasItem(int xi) {
        String[] parameters = mHttpBaseOO.AliasParameters.split(";");
        String s = "";
        for (int i = 0; i < parameters.length; i++) {
            if (i != xi) {
                s += (s.equals("") ? "" : ";") + parameters[i];
                LOG(LL.V, "s=" + s);
            }
        }
        mHttpBaseOO.AliasParameters = s;
        LOG(LL.E, "delLprHttpAliasItem [" + xi + "] !!! mHttpBaseOO.AliasParameters=" + mHttpBaseOO.AliasParameters);
        displayHttpLayout();
    }

    /**
     * Collects the aliases not yet present in AliasParameters. With none it only logs; with one it
     * adds it at once; with several it opens a picker with localized names. Example: aliases
     * "Username;Card" with parameters "Card" adds "Username" directly.
     */
    private void addLprHttpAliasItem() {
        String s = "";
        int cnt = 0;
        String[] alias = mHttpBaseOO.AliasAliasList.split(";");
        for (int i = 0; i < alias.length; i++) {
            // contains tests the joined string, so an alias also counts as present when its name
            // appears inside another listed parameter.
            if (!mHttpBaseOO.AliasParameters.contains(alias[i])) {
                s += (s.equals("") ? "" : ";") + alias[i];
                cnt++;
                LOG(LL.V, "s=" + s);
            }
        }
        if (cnt == 0) {
            LOG(LL.E, "addLprHttpAliasItem Error!!! cnt=" + cnt);
        } else if (cnt == 1) {
            AddLprHttpAliasItem(s);
        } else {
            sAliasArr = s.split(";");
            PelmetraLib.NewAlertDialogBuilder(parent).setTitle(R.string.lprHttpAlias).setCancelable(false)
                    .setSingleChoiceItems(getAliasDesc(), 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AddLprHttpAliasItem(sAliasArr[which]);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Localized labels for sAliasArr in the same order, so the picked index maps back to the raw
     * name; sAliasArr must be filled first.
     */
    private String[] getAliasDesc() {
        String[] sAlias = new String[sAliasArr.length];
        for (int i = 0; i < sAliasArr.length; i++) {
            sAlias[i] = sAliasArr[i];
            if (sAlias[i].equals("Username")) {
                sAlias[i] = parent.getString(R.string.lprUserName);
            } else if (sAlias[i].equals("Similarity")) {
                sAlias[i] = parent.getString(R.string.faceSimilarity);
            } else if (sAlias[i].equals("Remarks")) {
                sAlias[i] = parent.getString(R.string.lprRemarks);
            } else if (sAlias[i].equals("Card")) {
                sAlias[i] = parent.getString(R.string.faceCardNumber);
            }
        }
        return sAlias;
    }

    /**
     * Appends the alias, adding ";" only when the list already has entries, then redraws the rows.
     */
    private void AddLprHttpAliasItem(String alias) {
        mHttpBaseOO.AliasParameters += (mHttpBaseOO.AliasParameters.equals("") ? "" : ";") + alias;
        LOG(LL.E, "addLprHttpAliasItem Add one!!! mHttpBaseOO.AliasParameters=" + mHttpBaseOO.AliasParameters);
        displayHttpLayout();
    }

    /**
     * Reads the fields into the working copy. Each alias row's text goes to the stored field its
     * parameter names, by position; parameters past the fourth get an empty value, and unlisted
     * ones keep their old value. Every field is then checked with isNormalInputInvalid in a fixed
     * order, and the first failure reopens the dialog.
     */
    private void saveHttpSetting() {
        // The label holds the raw method name, because selMethod sets it from MethodList entries.
        mHttpBaseOO.Method = tvLprHttpMethod.getText().toString().trim();
        mHttpBaseOO.PostData = Base64CoderPush.encodeString(etLprHttpPostData.getText().toString().trim());
        mHttpBaseOO.URL = etLprHttpUrl.getText().toString().trim();
        mHttpBaseOO.Username = etLprHttpUsername.getText().toString().trim();
        mHttpBaseOO.Password = etLprHttpPassword.getText().toString().trim();
        
        String parm[] = mHttpBaseOO.AliasParameters.split(";");
        for (int i = 0; i < parm.length; i++) {
            String value = "";
            switch (i) {
                case 0:
                    value = etLprHttpAliasItem1.getText().toString().trim();
                    break;
                case 1:
                    value = etLprHttpAliasItem2.getText().toString().trim();
                    break;
                case 2:
                    value = etLprHttpAliasItem3.getText().toString().trim();
                    break;
                case 3:
                    value = etLprHttpAliasItem4.getText().toString().trim();
                    break;
            }
            if (parm[i].equals("Username")) {
                mHttpBaseOO.AliasUsername = value;
            } else if (parm[i].equals("Similarity")) {
                mHttpBaseOO.AliasSimilarity = value;
            } else if (parm[i].equals("Remarks")) {
                mHttpBaseOO.AliasRemarks = value;
            } else if (parm[i].equals("Card")) {
                mHttpBaseOO.AliasCard = value;
            }
        }

        if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.URL)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), "URL"));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.Username)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.devUserName)));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.Password)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.devPassword)));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasUsername)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.lprUserName)));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasSimilarity)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.faceSimilarity)));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasRemarks)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.lprRemarks)));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else if (PelmetraLib.isNormalInputInvalid(mHttpBaseOO.AliasCard)) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.faceCardNumber)));
            ShowHttpNotifyDialog(mHttpBaseOO);
        } else {
            parent.SaveHttpSetting(mHttpBaseOO);
        }
    }

    /**
     * Preselects the current method. A choice takes effect at once in the working copy and
     * redraws, so the post-data row appears or hides before save.
     */
    private void selMethod() {
        sMethodArr = mHttpBaseOO.MethodList.split(";");
        for (int i = 0; i < sMethodArr.length; i++) {
            if (sMethodArr[i].equals(mHttpBaseOO.Method)) {
                iMethod = i;
            }
        }
        PelmetraLib.NewAlertDialogBuilder(parent).setTitle(R.string.lprHttpMethod).setCancelable(false)
                .setSingleChoiceItems(sMethodArr, iMethod, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iMethod = which;
                        tvLprHttpMethod.setText(sMethodArr[which]);
                        mHttpBaseOO.Method = sMethodArr[which];
                        displayHttpLayout();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /****************************************************************************/
    /*                                 LPR AlarmOut                             */
    /****************************************************************************/
    private static boolean IsActiveHigh = true;
    /**
     * IsActiveHigh just above is static, so the chosen level lives beyond one dialog until
     * ShowListAlarmOut or a toggle tap sets it again.
     */
    private EditText etAlarmOutDuration;
    /**
     * Shows the level toggle and duration; the filter is built with bounds 0 and 1800, the range
     * saveAlarmOutSetting accepts.
     */
    public void ShowListAlarmOut(String AlarmOutLevel, String AlarmOutSeconds) {
        DialogView = View.inflate(parent, R.layout.lpr_list_alarmout_dialog, null);

        tvActiveLow = (TextView) DialogView.findViewById(R.id.tvActiveLow);
        tvActiveHigh = (TextView) DialogView.findViewById(R.id.tvActiveHigh);
        // Only the exact text "HIGH" selects active high; any other level shows as low.
        IsActiveHigh = AlarmOutLevel.equals("HIGH");
        showAlarmOutActive();

        etAlarmOutDuration = (EditText) DialogView.findViewById(R.id.etAlarmOutDuration);
        etAlarmOutDuration.setText(AlarmOutSeconds);
        etAlarmOutDuration.setFilters(new InputFilter[]{new PelmetraLib.InputFilterMinMax("0", "1800")});

        String title = parent.getString(R.string.lprAlarmOut);
        mainDialog = PelmetraLib.NewAlertDialogBuilder(parent).setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveAlarmOutSetting();
                    }
                })
                .setView(DialogView)
                .setCancelable(false)
                .show();
    }

    /**
     * Parses the trimmed duration. Empty, non-numeric or out-of-range text, e.g. "2000", shows a
     * toast and reopens the dialog with that text. A valid "30" with high selected calls
     * parent.SaveAlarmOut("HIGH", 30).
     */
    private void saveAlarmOutSetting() {
        String activeLevelStr = IsActiveHigh ? "HIGH" : "LOW";
        int DurationValue = 0;
        int error = 0;
        String sDurationValue = "0";
        try {
            sDurationValue = etAlarmOutDuration.getText().toString().trim();
            DurationValue = Integer.parseInt(sDurationValue);
            if (DurationValue < 0 || DurationValue > 1800) error = 1;
        } catch (Exception e) {
            error = 1;
        }
        if (error != 0) {
            PelmetraLib.showToast(parent, String.format(parent.getString(R.string.ruleInputErr), parent.getString(R.string.lprAlarmOutDuration)));
            ShowListAlarmOut(activeLevelStr, sDurationValue);
        } else {
            parent.SaveAlarmOut(activeLevelStr, DurationValue);
        }
    }

    /**
     * Changes the level held in IsActiveHigh and redraws both toggle buttons.
     */
    private void setActiveHigh(boolean xb) {
        IsActiveHigh = xb;
        showAlarmOutActive();
    }
    /**
     * Only the unselected button gets the click listener, so tapping the current level does
     * nothing. With high selected, only Low is clickable.
     */
    private void showAlarmOutActive() {
        tvActiveLow.setBackgroundResource(IsActiveHigh ? R.drawable.btn_ptz_left_off : R.drawable.btn_ptz_left_on);
        tvActiveLow.setTextColor(IsActiveHigh ? textColorBtnOff : textColorBtnOn);
        tvActiveLow.setOnClickListener(IsActiveHigh ? clickButton : null);
        tvActiveHigh.setBackgroundResource(IsActiveHigh ? R.drawable.btn_ptz_right_on : R.drawable.btn_ptz_right_off);
        tvActiveHigh.setTextColor(IsActiveHigh ? textColorBtnOn : textColorBtnOff);
        tvActiveHigh.setOnClickListener(IsActiveHigh ? null : clickButton);
    }

    /****************************************************************************/
    /*                                    UTILITY                               */
    /****************************************************************************/
    private boolean isInRange(int min, int max, int value) {
        // Inclusive range check that accepts the bounds in either order: isInRange(1, 65535, 0) is
        // false, and isInRange(255, 1, 10) is true. When both bounds are equal, only that value
        // passes.
        if (max > min) {
            return ((value < min) || (value > max)) ? false : true;
        } else {
            return ((value < max) || (value > min)) ? false : true;
        }
    }
}
