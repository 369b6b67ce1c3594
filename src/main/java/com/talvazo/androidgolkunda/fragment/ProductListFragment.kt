package com.talvazo.androidgolkunda.fragment

private fun <E> ArrayList<E>.addAll(elements: ArrayList<String>) {

}
