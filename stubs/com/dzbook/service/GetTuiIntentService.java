// Stand-in for the push SDK's intent service: only its class name is read, as the openFrom of a
// push launch.
package com.dzbook.service;

public class GetTuiIntentService {
}
