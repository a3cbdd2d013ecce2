/*
 * Holds the feedback text the user submits.
 */
package com.app.translator.model

class FeedbackBean(val content: String)
