/*
 * Carries an integer code, message and ArrayList of T items, plus integers p and max_p.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class Codes<T>(val code: Int, val message: String, val data: ArrayList<T>,val p: Int, val max_p: Int){

}
