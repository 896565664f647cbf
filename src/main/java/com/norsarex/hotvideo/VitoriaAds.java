/*
 * Process-wide static ad settings read by the adapter: ad unit ids, the addocchi and live
 * switches, and the fbngindicator flag; each stays null until assigned.
 */
package com.norsarex.hotvideo;

public class VitoriaAds {


    public static String appid;
    public static String gbanner;
    public static String gnative;
    public static String ginter;
    public static String fbbanner;
    public static String fbinter;
    public static String addocchi;
    public static String startapp;
    public static Boolean fbngindicator;
    public static String gamezope;
    public static String adlink;
    public static String live;





}
