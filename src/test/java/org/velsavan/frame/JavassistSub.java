package org.velsavan.frame;

/** Loaded only after JavassistUtil has changed its superclass (FrameworkToolsTest). */
public class JavassistSub extends FrameworkToolsTest.BaseA {
}
