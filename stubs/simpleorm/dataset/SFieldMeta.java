// Stand-in for the gateway's simpleorm SFieldMeta: imported by the settings record, nothing used.
package simpleorm.dataset;

public class SFieldMeta {
}
