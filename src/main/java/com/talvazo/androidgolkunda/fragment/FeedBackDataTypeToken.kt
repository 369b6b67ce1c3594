/*
 * Gson type token that keeps the generic type ArrayList<TestimonialClass>, so a JSON array can be
 * parsed into that list despite type erasure.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.TestimonialClass
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class FeedBackDataTypeToken : TypeToken<ArrayList<TestimonialClass>>()
