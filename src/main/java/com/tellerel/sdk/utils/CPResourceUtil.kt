/*
 * Looks up resource ids by name at runtime instead of through compile-time R references. Most
 * getters pass a name and a resource type to Resources.getIdentifier against the package and
 * resources of DdxApplication.instance(). getAnimId alone uses the caller's Context instead. The
 * two styleable helpers read the generated R classes by reflection, because styleable arrays and
 * their indexes are not reachable through getIdentifier. Each lookup returns 0, or an empty array,
 * when nothing matches.
 */
package com.tellerel.sdk.utils

import android.content.Context

import com.tellerel.sdk.DdxApplication

object CPResourceUtil {

    /**
     * Uses the given context's resources and package name, so it does not depend on the
     * application singleton; an unknown name yields 0.
     */
    fun getAnimId(context: Context, resName: String?): Int {
        return context.resources.getIdentifier(resName, "anim", context.packageName)
    }

    fun getArrayId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "array", DdxApplication.instance().packageName)
    }

    fun getColorId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "color", DdxApplication.instance().packageName)
    }

    fun getDrawableId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "drawable", DdxApplication.instance().packageName)
    }

    fun getId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "id", DdxApplication.instance().packageName)
    }

    fun getLayoutId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "layout", DdxApplication.instance().packageName)
    }

    fun getMipMapId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "mipmap", DdxApplication.instance().packageName)
    }

    fun getStringId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "string", DdxApplication.instance().packageName)
    }

    fun getStyleId(name: String?): Int {
        return DdxApplication.instance().resources.getIdentifier(name, "style", DdxApplication.instance().packageName)
    }

    /**
     * Walks the nested classes of <package>.R to find the one named styleable, then returns the
     * static Int field with the given name.
     */
    fun getStyleableFieldId(styleableName: String): Int {
        val className = DdxApplication.instance().packageName
                .plus(".R")
        try {
            val cls = Class.forName(className)
            for (childClass in cls.classes) {
                if (childClass.simpleName == "styleable") {
                    for (f in childClass.fields) {
                        if (f.name == styleableName) {
                            // get(null) reads a static field; if the matching field holds an
                            // IntArray instead, this cast throws and the catch below turns it into
                            // 0.
                            return f.get(null) as Int
                        }
                    }

                }
            }
        } catch (e: Throwable) {
            // A missing R class or a failed cast is only printed, and the method then returns 0.
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Loads R$styleable directly by its binary nested-class name, with $ separating the outer and
     * inner class, and returns the IntArray field whose name matches.
     */
    fun getStyleableIntArray(name: String): IntArray {
        try {
            val cls = Class.forName(
                    DdxApplication.instance().packageName.plus(".R\$styleable")
            )
            val fs = cls.fields
            for (f in fs) {
                if (f.name == name) {
                    return f.get(null) as IntArray
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // An empty array signals that no field matched or that the reflective lookup failed.
        return intArrayOf()
    }
}
