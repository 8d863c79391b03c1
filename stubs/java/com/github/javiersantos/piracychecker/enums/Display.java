/*
 * Stand-in for PiracyChecker's Display enum (com.github.javiersantos:piracychecker, not served
 * here): how the library itself would show a refusal (here a callback always handles it).
 */
package com.github.javiersantos.piracychecker.enums;

public enum Display {
    ACTIVITY
}
