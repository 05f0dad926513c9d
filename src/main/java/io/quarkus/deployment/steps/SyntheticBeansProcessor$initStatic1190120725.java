/*
 * Static-init counterpart of the runtime supplier step. It builds a one-entry map from a synthetic
 * bean id to the value stored under proxykey51, then hands that map to
 * ArcRecorder.initStaticSupplierBeans. The value must already be in the context when this runs.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    public SyntheticBeansProcessor$initStatic1190120725() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");

        deploy_0(context, new Object[3]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        {
            obj[1] = new HashMap();
            Object result = null;
            Object key;
            Object value;
            Map output = (Map) obj[1];
            // map the synthetic bean id to its static-init supplier
            key = "io_quarkus_jackson_runtime_JacksonConfigSupport_97d170e1550eee4afc0af065b78cda302a97674c";
            value = context.getValue("proxykey51");
            output.put(key, value);
            // Slot 2 receives the same HashMap held in slot 1.
            result = output;
            obj[2] = result;
        }
        // The map is complete before the recorder call, so a second bean would need its own put
        // before this line.
        obj[0] = new ArcRecorder();
        ((ArcRecorder) obj[0]).initStaticSupplierBeans((Map) obj[2]);
    }
}
