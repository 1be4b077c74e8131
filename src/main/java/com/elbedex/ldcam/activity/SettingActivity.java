/*
 * Shows a camera's settings as a preference screen and sends the user's changes back through
 * CameraSettingPresenter. onCreate inflates R.xml.setting, finds each category and preference by
 * key, attaches the shared change and click listeners, and loads the label arrays and dialogs. It
 * then asks the presenter for the config, the video resolutions, the firmware version, the wifi
 * details and the free space. Those answers return through the ICameraSettingView callbacks, which
 * fill in summaries and selections. getAllConfig and getVideoResolution share videoIndex and
 * videoResolution, and both write the video summary, so either may arrive first.
 */
package com.elbedex.ldcam.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.elbedex.ldcam.LY.LYConstants;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.interfaces.ICameraSettingView;
import com.elbedex.ldcam.model.Resolution;
import com.elbedex.ldcam.presenter.CameraSettingPresenter;
import com.elbedex.ldcam.utils.DialogUtils;

import java.util.List;
import java.util.Map;

public class SettingActivity extends PreferenceActivity implements ICameraSettingView {

    /**
     * These keys must match the keys in R.xml.setting, because onCreate looks the preferences up
     * by them and both listeners switch on them. Renaming a key means changing the XML and this
     * class together.
     */
    public static final String VIDEO_CATEGORY = "VIDEO_CATEGORY";
    public static final String MOVIE_SIZE = "MOVIE_SIZE_2002";
    public static final String MOVIE_CYCLIC = "MOVIE_CYCLIC_2003";
    public static final String MOVIE_HDR = "MOVIE_HDR_2004";
    public static final String MOVIE_EV = "MOVIE_EV_2005";
    public static final String MOTION_DETECTION = "MOTION_DETECTION_2006";
    public static final String MOVIE_AUDIO = "MOVIE_AUDIO_2007";
    public static final String DATE_STAMP = "DATE_STAMP_2008";

    public static final String PHOTO_CATEGORY = "PHOTO_CATEGORY";
    public static final String PHOTO_SIZE = "PHOTO_SIZE_1002";

    public static final String COMMON_CATEGORY = "COMMON_CATEGORY";
    public static final String SLOW_MOTION = "SLOW_MOTION_8002";
    public static final String WHITE_BALANCE = "WHITE_BALANCE_8003";
    public static final String SHARPNESS = "SHARPNESS_8004";
    public static final String ISO = "ISO_8005";

    public static final String SYSTEM_CATEGORY = "SYSTEM_CATEGORY";
    public static final String AUTO_POWER_OFF = "AUTO_POWER_OFF_3007";
    public static final String LANGUAGE = "LANGUAGE_3008";
    public static final String CLEAR_CACHE = "CLEAR_CACHE";
    public static final String FORMAT = "FORMAT_3010";
    public static final String DEFAULT_SETTING = "DEFAULT_SETTING_3011";

    public static final String RELEVANT_CATEGORY = "RELEVANT_CATEGORY";
    public static final String FW_VERSION = "FW_VERSION_3012";
    public static final String WIFI_NAME = "WIFI_NAME_3003";
    public static final String WIFI_PASSWORD = "WIFI_PASSWORD_3004";
    public static final String FREE_SPACE = "FREE_SPACE_3017";
    public static final String APP_VERSION = "APP_VERSION";

    /**
     * The categories are kept so that onCreate, hideUI and getAllConfig can remove preferences or
     * whole categories later.
     */
    private PreferenceCategory mVideoCategory;
    private PreferenceCategory mPhotoCategory;
    private PreferenceCategory mCommonCategory;
    private PreferenceCategory mSystemCategory;
    private PreferenceCategory mRelevantCategory;

    /**
     * This is a plain Preference, not a ListPreference, because clicking it opens the dialog built
     * by getResolutionDialog instead of a built-in list.
     */
    private Preference mVideoPreference;//分辨率
    private ListPreference mPhotoPreference;
    private ListPreference mCyclicPreference;//循环录制
    private ListPreference mSlowMotionPreference;
    private ListPreference mEvPreference;
    private ListPreference mWhiteBalancePreference;
    private ListPreference mSharpnessPreference;
    private ListPreference mISOPreference;
    private ListPreference mPowerOffPreference;
    private ListPreference mLanguagePreference;
    private ListPreference mHDRPreference;
    private ListPreference mDetectionPreference;
    private ListPreference mAudioPreference;
    private ListPreference mDatePreference;

    private EditTextPreference mWifiNamePreference;
    private EditTextPreference mWifiPwdPreference;

    private Preference mFWVersionPreference;
    private Preference mFreeSpacePreference;
    private Preference mAppVersionPreference;

    /**
     * The dialog builders are made once in initDialog. Each show() on a builder creates and shows
     * a new dialog.
     */
    private ProgressDialog mProgressDialog;
    private AlertDialog.Builder mFormatDialog;
    private AlertDialog.Builder mResetDialog;

    /**
     * Holds the map from the last getAllConfig call. It is null until then, and getIndex reads
     * from it.
     */
    private Map<Integer, Integer> settings;

    //当前选择的视频分辨率下标
    private int videoIndex;

    /**
     * Label arrays indexed by the integer the device reports. videoResolution comes from the
     * presenter and stays null until getVideoResolution runs; the others are loaded from resources
     * in onCreate.
     */
    private String[] photoResolution;
    private String[] videoResolution;
    private String[] cyclicRecord;
    private String[] slowMotion;
    private String[] exposure;
    private String[] whiteBalance;
    private String[] sharpness;
    private String[] iso;
    private String[] powerOff;
    private String[] language;
    private String[] tvMode;
    private String[] onOff;

    /**
     * Runs parallel to videoResolution: position i in the dialog maps to mResolutionList.get(i),
     * whose getIndex() is the value sent to the device.
     */
    private List<Resolution> mResolutionList;

    private CameraSettingPresenter mPresenter;


    /**
     * Order matters here: the fields, listeners, arrays and dialogs are all set up before the
     * presenter is created and its requests are sent, so the callbacks find everything ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before any findPreference call. Otherwise every lookup
        // returns null and the casts and listener calls below fail.
        addPreferencesFromResource(R.xml.setting);

        PreferenceManager preferenceManager = getPreferenceManager();

        mVideoCategory = (PreferenceCategory) preferenceManager.findPreference(VIDEO_CATEGORY);
        mPhotoCategory = (PreferenceCategory) preferenceManager.findPreference(PHOTO_CATEGORY);
        mCommonCategory = (PreferenceCategory) preferenceManager.findPreference(COMMON_CATEGORY);
        mSystemCategory = (PreferenceCategory) preferenceManager.findPreference(SYSTEM_CATEGORY);
        mRelevantCategory = (PreferenceCategory) preferenceManager.findPreference(RELEVANT_CATEGORY);

        mVideoPreference = preferenceManager.findPreference(MOVIE_SIZE);
        mPhotoPreference = (ListPreference) preferenceManager.findPreference(PHOTO_SIZE);
        mCyclicPreference = (ListPreference) preferenceManager.findPreference(MOVIE_CYCLIC);
        mSlowMotionPreference = (ListPreference) preferenceManager.findPreference(SLOW_MOTION);
        mEvPreference = (ListPreference) preferenceManager.findPreference(MOVIE_EV);
        mWhiteBalancePreference = (ListPreference) preferenceManager.findPreference(WHITE_BALANCE);
        mSharpnessPreference = (ListPreference) preferenceManager.findPreference(SHARPNESS);
        mISOPreference = (ListPreference) preferenceManager.findPreference(ISO);
        mPowerOffPreference = (ListPreference) preferenceManager.findPreference(AUTO_POWER_OFF);
        mLanguagePreference = (ListPreference) preferenceManager.findPreference(LANGUAGE);
        mHDRPreference = (ListPreference) preferenceManager.findPreference(MOVIE_HDR);
        mDetectionPreference = (ListPreference) preferenceManager.findPreference(MOTION_DETECTION);
        mAudioPreference = (ListPreference) preferenceManager.findPreference(MOVIE_AUDIO);
        mDatePreference = (ListPreference) preferenceManager.findPreference(DATE_STAMP);

        mWifiNamePreference = (EditTextPreference) preferenceManager.findPreference(WIFI_NAME);
        mWifiPwdPreference = (EditTextPreference) preferenceManager.findPreference(WIFI_PASSWORD);

        mFWVersionPreference = preferenceManager.findPreference(FW_VERSION);
        mFreeSpacePreference = preferenceManager.findPreference(FREE_SPACE);
        mAppVersionPreference = preferenceManager.findPreference(APP_VERSION);

        // Every editable preference, the two wifi text fields included, shares one change listener
        // that dispatches on the preference key.
        mPhotoPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mCyclicPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mSlowMotionPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mEvPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mWhiteBalancePreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mSharpnessPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mISOPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mPowerOffPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mLanguagePreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mHDRPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mDetectionPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mAudioPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mDatePreference.setOnPreferenceChangeListener(onPreferenceChangeListener);

        mWifiNamePreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mWifiPwdPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);

        //Click
        mVideoPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        // These three actions are wired only to the click listener and are not kept in fields.
        preferenceManager.findPreference(CLEAR_CACHE)
                .setOnPreferenceClickListener(onPreferenceClickListener);
        preferenceManager.findPreference(FORMAT)
                .setOnPreferenceClickListener(onPreferenceClickListener);
        preferenceManager.findPreference(DEFAULT_SETTING)
                .setOnPreferenceClickListener(onPreferenceClickListener);

        // tvMode and videoResolution are not loaded here; videoResolution is filled in by the
        // presenter callback.
        photoResolution = getResources().getStringArray(R.array.PHOTO_SIZE);
        cyclicRecord = getResources().getStringArray(R.array.MOVIE_CYCLIC);
        slowMotion = getResources().getStringArray(R.array.SLOW_MOTION);
        exposure = getResources().getStringArray(R.array.MOVIE_EV);
        whiteBalance = getResources().getStringArray(R.array.WHITE_BALANCE);
        iso = getResources().getStringArray(R.array.ISO);
        sharpness = getResources().getStringArray(R.array.SHARPNESS);
        powerOff = getResources().getStringArray(R.array.AUTO_POWER_OFF);
        language = getResources().getStringArray(R.array.LANGUAGE);
        onOff = getResources().getStringArray(R.array.ON_OFF);

        //dialog
        initDialog();

        // Each request below is answered through the matching ICameraSettingView method on this
        // activity.
        mPresenter = new CameraSettingPresenter(this);
        mPresenter.getAllConfig();
        mPresenter.getVideoResolution();
        mPresenter.getFWVersion();
        mPresenter.getWifiDetail();
        mPresenter.getFreeSpace();

        // Shows the versionName from the package manager, or the initial value of getVersion if
        // the lookup throws.
        mAppVersionPreference.setSummary(getVersion());

        //隐藏非必要选项
        mVideoCategory.removePreference(mSlowMotionPreference);
        // Both preferences stay referenced and listened to even though they are taken off the
        // screen.
        mVideoCategory.removePreference(mDetectionPreference);

        //根据当前模式移除录像分类或拍照分类
        if (MainActivity.currentMode == 0) {
            // A mode of 0 keeps only the photo category; any other value keeps only the video
            // category.
            getPreferenceScreen().removePreference(mVideoCategory);
        } else {
            getPreferenceScreen().removePreference(mPhotoCategory);
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        // Returned unchanged when getPackageInfo throws. The exception is only printed.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * For a list, the new value arrives as the entry-value string. It is parsed to an int that
     * serves both as the label-array index and as the argument to setValueIndex, so each list's
     * entry values must be 0..n-1 in entry order. For example, picking the entry with value "2"
     * sends 2 to the presenter, shows photoResolution[2] and selects index 2. The listener returns
     * false so the framework does not store the value itself; setValueIndex does that instead.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            int value = 0;
            String key = preference.getKey();
            String wifi = "";
            // Values that are not Strings leave value at 0. Both ListPreference and
            // EditTextPreference deliver Strings.
            if (o instanceof String) {
                // Wifi name and password are kept as text and never parsed; value stays 0 for
                // them.
                if (key.equals(WIFI_NAME) || key.equals(WIFI_PASSWORD)) {
                    wifi = o.toString();
                } else {
                    // A non-numeric entry value makes parseInt throw NumberFormatException, which
                    // this listener does not catch.
                    value = Integer.parseInt(o.toString());
                }
            }

            switch (key) {
                case PHOTO_SIZE:
                    // The presenter is called before the label lookup. A value outside
                    // photoResolution's bounds throws only after the device request has been made.
                    mPresenter.setPhotoResolution(value);
                    mPhotoPreference.setSummary(photoResolution[value]);
                    mPhotoPreference.setValueIndex(value);
                    break;
                case MOVIE_CYCLIC:
                    mPresenter.setCyclicRecord(value);
                    mCyclicPreference.setSummary(cyclicRecord[value]);
                    mCyclicPreference.setValueIndex(value);
                    break;
                case SLOW_MOTION:
                    mPresenter.setSlowMotion(value);
                    mSlowMotionPreference.setSummary(slowMotion[value]);
                    mSlowMotionPreference.setValueIndex(value);
                    break;
                case MOVIE_EV:
                    mPresenter.setEv(value);
                    mEvPreference.setSummary(exposure[value]);
                    mEvPreference.setValueIndex(value);
                    break;
                case WHITE_BALANCE:
                    mPresenter.setWhiteBalance(value);
                    mWhiteBalancePreference.setSummary(whiteBalance[value]);
                    mWhiteBalancePreference.setValueIndex(value);
                    break;
                case SHARPNESS:
                    mPresenter.setSharpness(value);
                    mSharpnessPreference.setSummary(sharpness[value]);
                    mSharpnessPreference.setValueIndex(value);
                    break;
                case ISO:
                    mPresenter.setISO(value);
                    mISOPreference.setSummary(iso[value]);
                    mISOPreference.setValueIndex(value);
                    break;
                case AUTO_POWER_OFF:
                    mPresenter.setPowerOff(value);
                    mPowerOffPreference.setSummary(powerOff[value]);
                    mPowerOffPreference.setValueIndex(value);
                    break;
                case LANGUAGE:
                    mPresenter.setLanguage(value);
                    mLanguagePreference.setSummary(language[value]);
                    mLanguagePreference.setValueIndex(value);
                    break;
                case MOVIE_HDR:
                    mPresenter.setHDR(value);
                    mHDRPreference.setSummary(onOff[value]);
                    mHDRPreference.setValueIndex(value);
                    break;
                // Selection is set before the summary here, the reverse of the other cases; the
                // end state is the same.
                case MOTION_DETECTION:
                    mPresenter.setMotionDetection(value);
                    mDetectionPreference.setValueIndex(value);
                    mDetectionPreference.setSummary(onOff[value]);
                    break;
                case MOVIE_AUDIO:
                    mPresenter.setRecordAudio(value);
                    mAudioPreference.setSummary(onOff[value]);
                    mAudioPreference.setValueIndex(value);
                    break;
                case DATE_STAMP:
                    mPresenter.setMovieDate(value);
                    mDatePreference.setSummary(onOff[value]);
                    mDatePreference.setValueIndex(value);
                    break;
                case WIFI_NAME:
                    mWifiNamePreference.setSummary(wifi);
                    // A name change passes an empty string as the password, and a password change
                    // below passes an empty string as the name.
                    mPresenter.setWifi(wifi,"");
                    break;
                case WIFI_PASSWORD:
                    mWifiPwdPreference.setSummary(wifi);
                    mPresenter.setWifi("",wifi);
                    break;
                default:
                    break;
            }
            // Returning false on every path keeps the framework from persisting anything; the
            // value and summary set above are all that change.
            return false;
        }
    };

    private Preference.OnPreferenceClickListener onPreferenceClickListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String key = preference.getKey();
                    switch (key) {
                        case CLEAR_CACHE:
                            //clear cache and reformat
                            mPresenter.clearCache();
                            // Runs immediately with no confirmation and passes 0, whereas the
                            // confirmed FORMAT dialog passes 1.
                            mPresenter.format(0);
                            break;
                        case FORMAT:
                            mFormatDialog.show();
                            break;
                        case DEFAULT_SETTING:
                            mResetDialog.show();
                            break;
                        case MOVIE_SIZE:
                            // A new builder is made on each click so that the dialog preselects
                            // the current videoIndex and uses the latest videoResolution.
                            getResolutionDialog().show();
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves click handling open to the framework's default
                    // behaviour.
                    return false;
                }
            };

    /**
     * Each confirm button calls the presenter directly. Cancelling does nothing.
     */
    private void initDialog() {
        mProgressDialog = DialogUtils.createProgressDialog(this);

        mFormatDialog = DialogUtils.createCommonDialog(this, getString(R.string.format),
                getString(R.string.confirm_format), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.format(1);
                    }
                });

        mResetDialog = DialogUtils.createCommonDialog(this, getString(R.string.default_setting),
                getString(R.string.sure_to_default), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.setSystemReset();
                    }
                });
    }

    /**
     * A single-choice pick does not close the dialog; it closes through the cancel button or back.
     * Each pick is sent to the device straight away.
     */
    private AlertDialog.Builder getResolutionDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.video_size)
                .setNegativeButton(R.string.cancel, null)
                .setSingleChoiceItems(videoResolution, videoIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        videoIndex = i;
                        //录像界面需要重新获得分辨率
                        MainActivity.isNeedRefresh = true;
                        // The device receives resolution.getIndex(), not the list position i, so
                        // the list order may differ from the device's numbering.
                        Resolution resolution = mResolutionList.get(videoIndex);
                        mPresenter.setVideoResolution(resolution.getIndex());
                        mVideoPreference.setSummary(resolution.getName());
                    }
                });
    }

    /**
     * Every value except the video resolution goes through getIndex. A missing key there yields 0
     * and hides that setting, while a missing video entry makes the unboxing on the next line
     * throw.
     */
    @Override
    public void getAllConfig(Map<Integer, Integer> map) {
        this.settings = map;
        //video
        videoIndex = map.get(LYConstants.VIDEO_RESOLUTION);
        //大于1时减2，映射到分辨率列表的下标
        if (videoIndex > 1) {
            // Example: a stored value of 3 becomes list index 1. Values 0 and 1 are used
            // unchanged.
            videoIndex = videoIndex - 2;
        }
        // PHOTO_RESOLUTION has no hideUI case, so a missing photo entry still shows, with index 0.
        int photo = getIndex(LYConstants.PHOTO_RESOLUTION);
        int cyclic = getIndex(LYConstants.LOOP_VIDEO);
        int ev = getIndex(LYConstants.EV_VALUE);
        int wb = getIndex(LYConstants.AWB);
        int sharp = getIndex(LYConstants.SHARPNESS);
        int iso = getIndex(LYConstants.ISO);
        int power = getIndex(LYConstants.POWER_OFF);
        int lang = getIndex(LYConstants.SET_LANGUAGE);
        int hdr = getIndex(LYConstants.MOVIE_HDR);
        int audio = getIndex(LYConstants.MOVIE_AUDIO);
        int date = getIndex(LYConstants.DATE_PRINT);

        // Each call falls back to index 0 when the device value exceeds the label array.
        setSummary(mPhotoPreference, photoResolution, photo);
        setSummary(mCyclicPreference, cyclicRecord, cyclic);
        setSummary(mEvPreference, exposure, ev);
        setSummary(mWhiteBalancePreference, whiteBalance, wb);
        setSummary(mSharpnessPreference, sharpness, sharp);
        setSummary(mISOPreference, this.iso, iso);
        setSummary(mPowerOffPreference, powerOff, power);
        setSummary(mLanguagePreference, language, lang);
        setSummary(mHDRPreference, onOff, hdr);
        setSummary(mAudioPreference, onOff, audio);
        setSummary(mDatePreference, onOff, date);

        // This is skipped when the resolutions have not arrived yet; getVideoResolution then
        // writes the summary using the videoIndex set above.
        if (videoResolution != null)
            mVideoPreference.setSummary(videoResolution[videoIndex]);

        // The common category is dropped once it holds nothing, for instance after hideUI has
        // removed every preference that was in it.
        if (mCommonCategory.getPreferenceCount() == 0) {
            getPreferenceScreen().removePreference(mCommonCategory);
        }
    }

    @Override
    public void getWifiDetail(String name, String pwd) {
        // Both name and password are shown as plain summary text.
        mWifiNamePreference.setSummary(name);
        mWifiPwdPreference.setSummary(pwd);
    }

    @Override
    public void getVideoResolution(String[] resolution,List<Resolution> list) {
        //分辨率列表
        videoResolution = resolution;
        //分辨率信息
        mResolutionList = list;
        // If this arrives before getAllConfig, videoIndex is still its default of 0, so the first
        // resolution is shown until getAllConfig updates it.
        mVideoPreference.setSummary(videoResolution[videoIndex]);
    }

    @Override
    public void getFWVersion(String version) {
        mFWVersionPreference.setSummary(version);
    }

    @Override
    public void getFreeSpace(String space) {
        mFreeSpacePreference.setSummary(space);
    }

    @Override
    public void showProgress(boolean isShow) {
        // The same ProgressDialog from initDialog is shown and dismissed each time.
        if (isShow) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showMsg(int msgId) {
        // msgId is a string resource id, passed to the resource-id overload of makeText.
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the stored value, or 0 when the lookup throws, which includes unboxing a missing key
     * and settings being null. In that case the setting's preference is also hidden. Example: a
     * map without AWB throws on unboxing, so white balance is removed and 0 is returned.
     */
    private int getIndex(int key) {
        int index = 0;
        try {
            index = settings.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            hideUI(key);
        }
        return index;
    }

    private void setSummary(ListPreference preference, String[] array, int index) {
        // Read before the try, so an empty array throws here, uncaught.
        String string = array[0];
        try {
            // Example: with a three-entry array and index 5, this throws, index becomes 0, and
            // array[0] is shown and selected.
            string = array[index];
            preference.setSummary(string);
        } catch (Exception e) {
            e.printStackTrace();
            index = 0;
        }
        // Runs after both the normal and the fallback path, so index here is always within the
        // array. The first setSummary in the try is repeated on success.
        preference.setSummary(array[index]);
        preference.setValueIndex(index);
    }

    /**
     * Removes the preference for a config key the device did not report, from the category it sits
     * in. Keys without a case, such as the photo resolution, remove nothing.
     */
    private void hideUI(int key) {
        switch (key) {
            case LYConstants.DATE_PRINT:
                mVideoCategory.removePreference(mDatePreference);
                break;
            case LYConstants.MOVIE_AUDIO:
                mVideoCategory.removePreference(mAudioPreference);
                break;
            case LYConstants.EV_VALUE:
                mCommonCategory.removePreference(mEvPreference);
                break;
            case LYConstants.AWB:
                mCommonCategory.removePreference(mWhiteBalancePreference);
                break;
            case LYConstants.SHARPNESS:
                mCommonCategory.removePreference(mSharpnessPreference);
                break;
            case LYConstants.ISO:
                mCommonCategory.removePreference(mISOPreference);
                break;
            case LYConstants.SET_LANGUAGE:
                mSystemCategory.removePreference(mLanguagePreference);
                break;
            case LYConstants.POWER_OFF:
                mSystemCategory.removePreference(mPowerOffPreference);
                break;
            case LYConstants.MOVIE_HDR:
                mVideoCategory.removePreference(mHDRPreference);
                break;
            case LYConstants.LOOP_VIDEO:
                mVideoCategory.removePreference(mCyclicPreference);
                break;
            default:
                break;
        }
    }

}
