/*
 * Pairs an integer code and message text with an ArrayList of T items.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class CodeList<T>(val code: Int, val message: String, val data: ArrayList<T>){

}
