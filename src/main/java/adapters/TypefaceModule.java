/*
 * Registers typefaces with React Native's shared ReactFontManager, keyed by font family name and
 * style, and advertises this object to the module registry under the FontRegistry interface.
 */
package adapters;

import android.graphics.Typeface;

import com.facebook.react.views.text.ReactFontManager;

import java.util.Collections;
import java.util.List;

import modules.ModuleProvider;
import fonts.FontRegistry;

public class TypefaceModule implements FontRegistry, ModuleProvider {
    @Override
    public void registerTypeface(String fontFamilyName, int fontStyle, Typeface typeface) {
        ReactFontManager.getInstance().setTypeface(fontFamilyName, fontStyle, typeface);
    }

    @Override
    public List<Class> getExportedInterfaces() {
        return Collections.singletonList(FontRegistry.class);
    }
}
