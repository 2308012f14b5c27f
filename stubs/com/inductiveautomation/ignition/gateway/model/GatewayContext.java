// Stand-in for the gateway's GatewayContext: the gateway's managers, one of each, in memory.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.gateway.alarming.AlarmManager;
import com.inductiveautomation.ignition.gateway.audit.AuditManager;
import com.inductiveautomation.ignition.gateway.localdb.SchemaUpdater;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.services.ModuleServicesManager;

/**
 * Just five managers, each made with the context; Ignition's GatewayContext gives many more, such
 * as getExecutionManager and getTagManager.
 */
public class GatewayContext {
    private final ModuleServicesManager moduleServicesManager = new ModuleServicesManager();
    private final AlarmManager alarmManager = new AlarmManager();
    private final SchemaUpdater schemaUpdater = new SchemaUpdater();
    private final PersistenceInterface persistenceInterface = new PersistenceInterface();
    private final AuditManager auditManager = new AuditManager();

    public ModuleServicesManager getModuleServicesManager() {
        return moduleServicesManager;
    }

    public AlarmManager getAlarmManager() {
        return alarmManager;
    }

    public SchemaUpdater getSchemaUpdater() {
        return schemaUpdater;
    }

    public PersistenceInterface getPersistenceInterface() {
        return persistenceInterface;
    }

    public AuditManager getAuditManager() {
        return auditManager;
    }
}
