/*
 * Turns the camera's XML replies into Java values with Android's pull parser: a sorted file list,
 * a map from command code to current setting, one element's text, a status code, or a list of
 * resolutions. Each method feeds the string's bytes to a fresh parser, walks events until
 * END_DOCUMENT and keeps no state between calls. Parse errors are printed and swallowed, so
 * callers get partial lists, null or -1 rather than an exception.
 */
package com.elbedex.ldcam.LY;

import android.text.TextUtils;
import android.util.Xml;

import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.model.Resolution;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LYParser {

    /**
     * 解析拍摄的文件类
     */
    public static List<FileModel> parseFileModel(String xml) {
        XmlPullParser xmlParser = Xml.newPullParser();
        List<FileModel> mData = new ArrayList<>();
        // model is the File element being filled; a child tag before any File start hits null and
        // ends parsing through the catch, keeping the files already added.
        FileModel model = null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            xmlParser.setInput(inputStream, "utf-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlParser.getName().equals("File")) {
                            model = new FileModel();
                        } else if (xmlParser.getName().equals("NAME")) {
                            model.setName(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("FPATH")) {
                            model.setPath(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("SIZE")) {
                            // SIZE and TIMECODE must be decimal longs; other text throws
                            // NumberFormatException, which stops the loop and returns only the
                            // files completed before it.
                            model.setSize(Long.parseLong(xmlParser.nextText()));
                        } else if (xmlParser.getName().equals("TIMECODE")) {
                            model.setTimeCode(Long.parseLong(xmlParser.nextText()));
                        } else if (xmlParser.getName().equals("TIME")) {
                            model.setDate(xmlParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlParser.getName().equals("File")) {
                            // A File with no NAME throws NullPointerException here, which likewise
                            // ends the parse with the files collected so far.
                            String name = model.getName();
                            name = name.toLowerCase();
                            // Only names ending in "jpg" (any case) are photos; every other name,
                            // including "jpeg", is a video.
                            int type = Constants.MEDIA_VIDEO;
                            if (name.endsWith("jpg")) {
                                type = Constants.MEDIA_PHOTO;
                            }
                            model.setType(type);
                            String path = model.getPath();
                            // A missing FPATH is replaced by the trash marker, so the check below
                            // drops that file.
                            if (path == null) {
                                path = LYConstants.DELETE_PATH;
                            }
                            if (!path.contains(LYConstants.DELETE_PATH)) {
                                // Files listed by the camera are marked not local before they are
                                // kept.
                                model.setLocal(false);
                                mData.add(model);
                            }
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sort sits outside the try, so a partial list is still ordered; a new FileModel
        // instance serves as the Comparator.
        Collections.sort(mData, new FileModel());
        return mData;
    }

    /**
     * 获取所有的配置相关的解析
     */
    public static Map<Integer, Integer> parseSetting(String xml) {
        Map<Integer, Integer> datas = null;

        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            xmlParser.setInput(inputStream, "utf-8");
            int evtType = xmlParser.getEventType();
            // cmd carries the last Cmd seen to the next Status. A Status before any Cmd is stored
            // under 0, and a repeated Cmd keeps only its last Status.
            int cmd = 0;
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The pull parser reports START_DOCUMENT first, so the map exists before
                        // any Status is stored.
                        datas = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlParser.getName().equals("Cmd")) {
                            cmd = Integer.parseInt(xmlParser.nextText());
                        } else if (xmlParser.getName().equals(LYConstants.STATUS)) {
                            datas.put(cmd, Integer.parseInt(xmlParser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a non-numeric Cmd or Status, discards everything parsed so
            // far.
            datas = null;
        }

        return datas;
    }

    /**
     * 某一路径节点的内容
     */
    public static String getNodeContent(String xmlStr, String xmlPath) {

        // getBytes runs before the try, so a null xmlStr throws NullPointerException to the caller
        // instead of returning null.
        ByteArrayInputStream ip = new ByteArrayInputStream(xmlStr.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(ip, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals(xmlPath)) {
                            // nextText throws if the matched element has child elements; the catch
                            // then turns that into a null result.
                            return parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
            ip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取状态码
     */
    public static int getStatus(String result) {
        int c = -1;
        try {
            c = Integer.parseInt(getNodeContent(result, LYConstants.STATUS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }


    /**
     * 解析分辨率相关的一些东西
     */
    public static List<Resolution> getResolutionList(String xml) {
        XmlPullParser xmlParser = Xml.newPullParser();
        List<Resolution> mData = new ArrayList<>();
        // model is added to the list only at the Item end tag, so an error partway through an item
        // drops that item but keeps earlier ones.
        Resolution model = null;

        try {
            // A null xml throws inside the try, so the result is then an empty list rather than an
            // exception.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            xmlParser.setInput(inputStream, "utf-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlParser.getName().equals("Item")) {
                            model = new Resolution();
                        } else if (xmlParser.getName().equals("Name")) {
                            model.setName(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("Index")) {
                            // Index, FrameRate and Type must parse as ints, while Size is kept as
                            // text.
                            model.setIndex(Integer.parseInt(xmlParser.nextText()));
                        } else if (xmlParser.getName().equals("Size")) {
                            model.setSize(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("FrameRate")) {
                            model.setFrameRate(Integer.parseInt(xmlParser.nextText()));
                        } else if (xmlParser.getName().equals("Type")) {
                            model.setType(Integer.parseInt(xmlParser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlParser.getName().equals("Item")) {
                            mData.add(model);
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }
}
