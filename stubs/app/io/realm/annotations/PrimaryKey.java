/*
 * Stand-in for io.realm.annotations.PrimaryKey (see Realm.java): Realm.insertOrUpdate replaces the
 * row whose field so marked holds the same value.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
