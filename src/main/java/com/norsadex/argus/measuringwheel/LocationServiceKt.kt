package com.norsadex.argus.measuringwheel

/**
 * Intent actions matched in LocationService.onStartCommand; any other action is ignored.
 */
const val START_MEASUREMENT_ACTION = "start_measurement"
const val STOP_MEASUREMENT_ACTION = "stop_measurement"
