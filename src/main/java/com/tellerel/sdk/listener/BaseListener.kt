/*
 * Marker interface with no members.
 */
package com.tellerel.sdk.listener

interface BaseListener
