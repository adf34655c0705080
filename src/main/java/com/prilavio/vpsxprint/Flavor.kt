/*
 * Holds a name fixed at construction plus shared string constants; the private constructor lets
 * only code inside this class subclass it.
 */
package com.prilavio.vpsxprint

abstract class Flavor private constructor(is_flavor: String) {
    val name: String

    init {
        this.name = is_flavor
    }

    companion object {

        const val INTUNE = "intune"
        const val BLACKBERRY = "blackberry"
        const val APPSTORE = "appstore"

        const val HPADVANCE = "hpadvance"
        const val HPADVANCE_INTUNE = "hpadvanceintune"

    }

}
