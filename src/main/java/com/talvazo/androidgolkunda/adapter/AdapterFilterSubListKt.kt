package com.talvazo.androidgolkunda.adapter
