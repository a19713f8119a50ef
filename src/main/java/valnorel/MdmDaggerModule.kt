/*
 * Dagger module with no bindings declared in this class.
 */
package valnorel

import dagger.Module

@Module
abstract class MdmDaggerModule
