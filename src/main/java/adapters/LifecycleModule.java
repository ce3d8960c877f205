/*
 * Provides itself to the module registry under the ExportMarker interface, the single entry of its
 * exported list.
 */
package adapters;

import java.util.Collections;
import java.util.List;

import modules.ExportMarker;
import modules.ModuleProvider;

public class LifecycleModule implements ModuleProvider, ExportMarker {
    @Override
    public List<? extends Class> getExportedInterfaces() {
        return Collections.singletonList(ExportMarker.class);
    }
}
