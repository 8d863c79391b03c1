// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties: stored keys without a matching
// field are skipped when mapping back to an object (the local stand-in always does so).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
