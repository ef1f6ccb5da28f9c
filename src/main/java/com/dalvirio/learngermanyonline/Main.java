/*
 * Declares the app's entry activity, which inherits all of its behavior from MainApp without
 * changes.
 */
package com.dalvirio.learngermanyonline;

import com.dalvirio.learnonlinelib.MainApp;

public class Main extends MainApp {

    }
