/*
 * Shared endpoints, query keys, command codes and reply element names for talking to the camera.
 * Interface fields are implicitly public static final, so each URL is built once from CAMERA_IP
 * when the interface is initialized.
 */
package com.elbedex.ldcam.LY;

public interface LYConstants {

    /**
     * The camera is reached at its address on its own Wi-Fi network, 192.168.1.254 unless the
     * ldcam.camera.ip system property names another.
     */
    String CAMERA_IP = System.getProperty("ldcam.camera.ip", "192.168.1.254");
    String HTTP_URL = "http://" + CAMERA_IP + ":8192";
    String RTSP_URL = "rtsp://" + CAMERA_IP + ":554/xxx.mov";
    /**
     * Every request in LYRequest goes to this URL, with cmd plus either par or str added as query
     * parameters.
     */
    String CMD_URL = "http://" + CAMERA_IP + "/?custom=1";
    /**
     * LYParser.parseFileModel drops any file whose path contains this folder name, and treats a
     * file with no path the same way.
     */
    String DELETE_PATH = ".Trashes";
    String THUMB_CMD = "?custom=1&cmd=4001";

    int PAR_0 = 0;
    int PAR_1 = 1;
    int PAR_2 = 2;

    /**
     * Query parameter names: cmd carries one of the command codes below, par an integer argument
     * and str a text argument.
     */
    String CMD = "cmd";
    String PAR = "par";
    String STR = "str";

    /**
     * Command codes sent as the cmd parameter; LYParser.getStatus reads the reply to each one
     * through its Status element.
     */
    int TAKE_PHOTO = 1001;
    int PHOTO_RESOLUTION = 1002;
    int VIDEO_RECORD = 2001;
    int VIDEO_RESOLUTION = 2002;
    int LOOP_VIDEO = 2003;
    int MOVIE_HDR = 2004;
    int EV_VALUE = 2005;
    int MOTION_DETECTION = 2006;
    int MOVIE_AUDIO = 2007;
    int DATE_PRINT = 2008;
    int AUTO_RECORD = 2012;
    int CHANGE_MODE = 3001;
    int SET_DATE = 3005;
    int SET_TIME = 3006;
    int POWER_OFF = 3007;
    int SET_LANGUAGE = 3008;
    int TV_MODE = 3009;
    int FORMAT = 3010;
    int SYSTEM_RESET = 3011;
    int VERSION = 3012;
    int GET_ALL_CURRENT_SETTINGS = 3014;
    int FILE_LIST = 3015;
    int FREE_SPACE = 3017;
    int SD_CARD_STATUS = 3024;
    int GET_WIFI_DETAILS = 3029;
    int GET_RESOLUTION = 3030;
    int DELETE_FILE = 4003;
    int SLOW_MOTION = 8002;
    int AWB = 8003;//白平衡
    int SHARPNESS = 8004;
    int ISO = 8005;
    int WIFI_PASSWORD = 3004;
    int WIFI_NAME = 3003;
    int REMOVE_USER = 3023;

    int CARD_REMOVE = 0;
    int CARD_INSERTED = 1;
    int CARD_LOCKED = 2;

    /**
     * Element names looked up in camera replies; LYParser reads STATUS both for reply codes and
     * for setting values.
     */
    String WIFI_NAMES = "SSID";
    String WIFI_PASSWORDS = "PASSPHRASE";
    String VERSION_STRING = "String";
    String STATUS = "Status";

}
