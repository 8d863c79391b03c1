/*
 * Stand-in for PiracyChecker's PirateApp (com.github.javiersantos:piracychecker, not served here):
 * a pirate app found on the device. The signing check never finds one, so it is always passed as
 * null.
 */
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
}
