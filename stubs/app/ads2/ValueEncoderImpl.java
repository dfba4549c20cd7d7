// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// a value helper shared by the JSON parameters.
package app.ads2;

public class ValueEncoderImpl {
}
