/*
 * Defines nineteen public string constants, Mes000 through Mes018, each holding exactly its own
 * name as its text.
 */
package com.dalvirio.learnonlinelib;

/**
 * Only static constants are declared; each code equals its field name, so Mes018 holds "Mes018",
 * the same prefix MainApp writes in its log lines.
 */
public class Message {
    public final static String Mes000 = "Mes000";
    public final static String Mes001 = "Mes001";
    public final static String Mes002 = "Mes002";
    public final static String Mes003 = "Mes003";
    public final static String Mes004 = "Mes004";
    public final static String Mes005 = "Mes005";
    public final static String Mes006 = "Mes006";
    public final static String Mes007 = "Mes007";
    public final static String Mes008 = "Mes008";
    public final static String Mes009 = "Mes009";
    public final static String Mes010 = "Mes010";
    public final static String Mes011 = "Mes011";
    public final static String Mes012 = "Mes012";
    public final static String Mes013 = "Mes013";
    public final static String Mes014 = "Mes014";
    public final static String Mes015 = "Mes015";
    public final static String Mes016 = "Mes016";
    public final static String Mes017 = "Mes017";
    public final static String Mes018 = "Mes018";
}
