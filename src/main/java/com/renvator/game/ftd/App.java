/*
 * Application object that records itself as a static instance, builds a main-thread Handler and
 * sets up PrefsHelper in onCreate; getInstance and getMainHandler work only after that. commands
 * carries the chosen command strings between activities.
 */
package com.renvator.game.ftd;

import app.util.PrefsHelper;

import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
  public List<String>commands = new ArrayList<>();
  private Handler mainHandler;
  public static Handler getMainHandler() {
    return getInstance().mainHandler;
  }

  private void initPrefs(){
    PrefsHelper.init(this);
  }

  private static App instance;
  public static App getInstance(){
    return instance;
  }
  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    mainHandler = new Handler(getMainLooper());
    initPrefs();
  }
}
