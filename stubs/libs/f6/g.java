// Stand-in for the Cast SDK's LaunchOptions under its compiled name f6.g (outside library not
// available here): plain data.
package f6;

public class g {
}
