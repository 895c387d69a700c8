// Stand-in for GrowingIO's @Instrumented (com.growingio.android.sdk.instrumentation), which Maven
// Central does not serve: marks a method whose body calls a VdsAgent hook.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
