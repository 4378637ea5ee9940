/*
 * Pairs two counts held as nullable strings, so either one may be absent.
 */
package com.melritor.meitui.model

class DataTaskHomeTotal(val peopleNumber: String?
                        ,val missionNumber: String?
)
