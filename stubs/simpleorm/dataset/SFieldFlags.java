// Stand-in for the gateway's simpleorm SFieldFlags: imported by the settings record, nothing used.
package simpleorm.dataset;

public class SFieldFlags {
}
