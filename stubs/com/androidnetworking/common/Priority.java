/* Stand-in for Fast Android Networking's Priority (not served here): accepted but not used for scheduling. */
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
