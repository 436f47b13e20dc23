/*
 * Helper whose constructor takes the resolver but keeps nothing.
 */
package app.resolver;

import app.bpm.context.ProcessVariables;

final class ModuleLoaderHelper implements ProcessVariables	{
	
    ModuleLoaderHelper(FileResolver resolver){
 	}
}
