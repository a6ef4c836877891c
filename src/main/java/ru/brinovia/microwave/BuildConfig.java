package ru.brinovia.microwave;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
