// Stand-in for the gateway's simpleorm SFieldScalar: imported by the settings record, nothing used.
package simpleorm.dataset;

public class SFieldScalar {
}
