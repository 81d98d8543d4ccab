// Stand-in for casta's view finder: the view of a page is <page package>.HTMLStyle.HTMLStyle<Page>[<Step>].
package com.lanvebex.catweb.casta;

public class HTMLStyleClass {
    public static HTMLrenderHelper getHTMLRenderHelper(RequestPerform aPage) { return getHTMLRenderHelperAsStep(aPage, ""); }

    public static HTMLrenderHelper getHTMLRenderHelperAsStep(RequestPerform aPage, String aStep) {
        Class c = aPage.getClass();
        String name = c.getPackage().getName() + ".HTMLStyle.HTMLStyle" + c.getSimpleName() + (aStep == null ? "" : aStep);
        try {
            return (HTMLrenderHelper) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
