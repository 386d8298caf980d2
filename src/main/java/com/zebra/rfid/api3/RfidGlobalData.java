/*
 * Keeps the host-side copy of a reader's configuration: pre-filters per antenna, the
 * access-operation sequence, antenna RF configs, singulation controls, triggers, duty cycle and
 * other settings. Filter methods validate against readerCapabilities, then store into
 * preFilterList, whose slots are indexed by antenna minus one and map filter index to filter.
 * m_UserPreFilterAction holds the one filter action that each antenna's filters must share. Both
 * lists start null and must be supplied through their setters, with a slot per antenna, before
 * filters are added. Deinit drops readerCapabilities and the RF config map.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.TagStorageSettings;
import com.zebra.rfid.api3.common.UserNVM;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

public class RfidGlobalData {
   private static final String TAG = "RfidGlobalData";
   public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(RfidGlobalData.class.toString());
   /**
    * Output slots of AddOperationToAccessSequence: the last operation passed in and the index it
    * ended with. They are written on success and on failure alike.
    */
   TagAccess.Sequence.Operation AddOperationToAccessSequence_operation;
   int AddOperationToAccessSequence_operationIndex;
   protected short[] AntennaOlioMap;
   /**
    * Separate from antennaState below, which is the map the getter and setter use.
    */
   TreeMap<Short, ANTENNA_EVENT_TYPE> AntennaState;
   boolean IsBrandIDCheckEnable;
   CommunicationStandardInfo activeCommunicationStandardInfo;
   ActiveRegionInfo activeRegionInfo;
   private int ALL_ANTENNA_CONFIG = 0;
   protected BATTERY_EVENT battery_event;
   public List<GPI> gpiPorts;
   protected HANDHELD_TRIGGER_EVENT_DATA handheld_trigger_event_data;
   protected HANDHELD_TRIGGER_TYPE handheld_trigger_type;
   /**
    * One action per antenna, at index antenna minus one, read and written by InsertPrefilter.
    * userPreFilterAction further down is a different list with its own accessors.
    */
   List<FILTER_ACTION> m_UserPreFilterAction;
   /**
    * Source of operation IDs; see GenerateUniqueID.
    */
   private int msgIDCounter;
   /**
    * A null slot means that antenna has no filters. Each map's keys are filter indexes, so lastKey
    * gives the highest one.
    */
   List<TreeMap<Integer, PRE_FILTER>> preFilterList;
   ReportFilterRssi reportFilterRssi;
   /**
    * Receives the result of GetAntennaRfConfig, since that method's parameter cannot carry a value
    * back to the caller.
    */
   ANTENNA_RF_CONFIG rfidGlobalDataAntennaRFConfig;
   public Antennas.SingulationControl rfidGlobalDataSingulationControl;
   TagStorageSettings tagStorageSettings;
   private UserNVM userNVM;
   private UserNVM userNVM2;
   protected UpdateStatus FirmwareUpdateStatus = new UpdateStatus();
   public ENUM_DUTY_CYCLE duty_cycle = ENUM_DUTY_CYCLE.MAX;
   TreeMap<Short, ANTENNA_RF_CONFIG> antennaRfConfigList = new TreeMap();
   ReaderCapabilities readerCapabilities = new ReaderCapabilities();
   TreeMap<Short, ANTENNA_EVENT_TYPE> antennaState = new TreeMap();
   /**
    * One entry per antenna at index antenna minus one, filled by setSingulationControl and read by
    * getSingulationControl.
    */
   List<SingulationControlInfo> singulationInfoArray = new ArrayList();
   List<FILTER_ACTION> userPreFilterAction = new ArrayList();
   AccessOperationParams currentAccessOpInfo = new AccessOperationParams();
   private TriggerInfo triggerInfo = new TriggerInfo();
   protected int debounceTime;
   /**
    * Access operations keyed by the ID GenerateUniqueID assigned them, so iteration runs in ID
    * order until the counter wraps.
    */
   protected TreeMap<Integer, TagAccess.Sequence.Operation> OpSequence;

   /**
    * Starts with immediate start and stop triggers, zero debounce and an empty access sequence.
    */
   public RfidGlobalData() {
      this.triggerInfo = new TriggerInfo();
      this.triggerInfo.StartTrigger = new StartTrigger();
      this.triggerInfo.StopTrigger = new StopTrigger();
      this.triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
      this.triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
      this.debounceTime = 0;
      this.OpSequence = new TreeMap();
   }

   /**
    * Yields 1 through 9999 and then starts again at 1: a counter at 9999 is reset to 0 and then
    * incremented. An ID repeated after 9999 calls replaces any entry still stored under it in
    * OpSequence.
    */
   private int GenerateUniqueID() {
      if (this.msgIDCounter == 9999) {
         this.msgIDCounter = 0;
      }

      ++this.msgIDCounter;
      return this.msgIDCounter;
   }

   // Antenna numbers are 1-based; a null antenna counts the filters of all antennas.
   private int GetTotalPreFilterCount(Integer antenna) {
      int count = 0;
      int start = 0;
      int result = count;
      if (this.preFilterList != null) {
         // A null or empty list counts as zero filters.
         if (this.preFilterList.size() <= 0) {
            result = count;
         } else {
            // Sums the sizes of every slot, skipping null ones: slots of sizes 2, null and 1 give
            // 3.
            if (antenna == null) {
               antenna = start;

               while(true) {
                  result = count;
                  if (antenna >= this.preFilterList.size()) {
                     break;
                  }

                  int next = count;
                  if (this.preFilterList.get(antenna) != null) {
                     next = this.preFilterList.get(antenna).size();
                     next += count;
                  }

                  ++antenna;
                  count = next;
               }
            } else {
               result = count;
               // Reads only slot antenna minus one; a null slot leaves the count at 0.
               if (this.preFilterList.get(antenna - 1) != null) {
                  return this.preFilterList.get(antenna - 1).size();
               }
            }
         }
      }

      return result;
   }

   /**
    * Checks the antenna's filter action, then stores the filter under filterIndex in slot antenna
    * minus one. AddPrefilter has already checked range and capacity.
    */
   private RFIDResults InsertPrefilter(short antenna, int filterIndex, PRE_FILTER filter) {
      RFIDResults success = RFIDResults.RFID_API_SUCCESS;
      RFIDResults result;
      // An antenna holding filters keeps one shared action. A stored DEFAULT action is replaced by
      // the new filter's, and a different action rejects the filter with nothing stored. An
      // antenna with no filters simply takes the new action.
      if (this.preFilterList != null && this.preFilterList.get(antenna - 1) != null && this.preFilterList.get(antenna - 1).size() > 0) {
         if (FILTER_ACTION.FILTER_ACTION_DEFAULT == this.m_UserPreFilterAction.get(antenna - 1)) {
            this.m_UserPreFilterAction.set(antenna - 1, filter.filterAction);
            result = success;
         } else if (this.m_UserPreFilterAction.get(antenna - 1) != filter.filterAction) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
         } else {
            result = success;
         }
      } else {
         this.m_UserPreFilterAction.set(antenna - 1, filter.filterAction);
         result = success;
      }

      if (success == result) {
         PreFilters preFilters = new PreFilters();
         preFilters.new PreFilter();
         // An empty slot gets a fresh map in its place; the other antennas keep their slots.
         if (this.preFilterList.get(antenna - 1) == null) {
            TreeMap filterMap = new TreeMap();
            filterMap.put(filterIndex, filter);
            this.preFilterList.set(antenna - 1, filterMap);
         } else {
            // Putting an index the map already holds replaces that filter.
            this.preFilterList.get(antenna - 1).put(filterIndex, filter);
         }

         LOGGER.log(Level.INFO, "RfidGlobalData Added newFilterIndex " + filterIndex + " to Antenna " + antenna);
      }

      return result;
   }

   /**
    * Stores config under antenna whether or not one exists, replacing any earlier entry. It
    * rebuilds the map if Deinit left it null, and always reports success.
    */
   public RFIDResults AddAntennaRfConfig(short antenna, ANTENNA_RF_CONFIG config) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      if (this.antennaRfConfigList != null && this.antennaRfConfigList.size() > 0) {
         if (this.antennaRfConfigList.containsKey(antenna)) {
            this.antennaRfConfigList.put(antenna, config);
         } else {
            this.antennaRfConfigList.put(antenna, config);
         }
      } else {
         if (this.antennaRfConfigList == null) {
            this.antennaRfConfigList = new TreeMap();
         }

         this.antennaRfConfigList.put(antenna, config);
      }

      return result;
   }

   /**
    * Rejects the operation once OpSequence holds the reader's maximum. Otherwise the caller's
    * index is ignored, and a fresh ID is written into the operation and used as its key.
    */
   public RFIDResults AddOperationToAccessSequence(TagAccess.Sequence.Operation operation, int m_nOperationIndex) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      if (this.OpSequence.size() >= this.readerCapabilities.getMaxNumOperationsInAccessSequence()) {
         result = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
      } else {
         m_nOperationIndex = this.GenerateUniqueID();
         operation.m_nOperationIndex = m_nOperationIndex;
         new TreeMap();
         this.OpSequence.put(m_nOperationIndex, operation);
      }

      // Recorded on both paths, so after a rejection these fields hold the rejected operation and
      // the caller's own index.
      this.AddOperationToAccessSequence_operation = operation;
      this.AddOperationToAccessSequence_operationIndex = m_nOperationIndex;
      return result;
   }

   // Antenna 0 applies the filter to every antenna.
   public RFIDResults AddPrefilter(short antenna, PRE_FILTER filter) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      boolean stateAwareSupported = this.readerCapabilities.m_bIsTagInventoryStateAwareSingulationSupported;
      // Antennas 0 through the supported count are accepted, and a filter on the reserved memory
      // bank is refused. The action check below still runs after a failure, so an out-of-range
      // antenna with an unknown action ends as a parameter error.
      if (antenna >= 0 && antenna <= this.readerCapabilities.m_nNumAntennaSupported) {
         if (MEMORY_BANK.MEMORY_BANK_RESERVED == filter.memoryBank) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
         }
      } else {
         result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
      }

      // Action codes 0 and 2 pass. Code 1 passes only when the reader supports state-aware
      // singulation, and any other code is a parameter error.
      switch(filter.filterAction.getValue()) {
      case 0:
         break;
      case 1:
         if (!stateAwareSupported) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
         }
         break;
      case 2:
         break;
      default:
         result = RFIDResults.RFID_API_PARAM_ERROR;
      }

      if (RFIDResults.RFID_API_SUCCESS == result) {
         // Capacity is per antenna. For antenna 0, each of antennas 1 through the supported count
         // is checked before anything is stored, so one full antenna blocks the whole add.
         int maxPreFilters = this.readerCapabilities.m_nMaxNumPreFilters;
         if (antenna == 0) {
            int antennaIndex = 0;

            while(true) {
               if (antennaIndex >= this.readerCapabilities.m_nNumAntennaSupported) {
                  break;
               }

               ++antennaIndex;
               if (this.GetTotalPreFilterCount(antennaIndex) >= maxPreFilters) {
                  result = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
                  break;
               }
            }
         } else if (this.GetTotalPreFilterCount((int) antenna) >= maxPreFilters) {
            result = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
         }
      }

      RFIDResults finalResult;
      if (RFIDResults.RFID_API_SUCCESS == result) {
         // The new index is one past the highest index any antenna holds, so it replaces no
         // filter; filters added to all antennas get 0, 1, 2 and so on.
         int filterIndex = 0;
         // With slots whose highest keys are 3 and 5 plus one null slot, the new index is 6. With
         // no filters anywhere, it stays 0.
         for (TreeMap<Integer, PRE_FILTER> filters : this.preFilterList) {
            if (filters != null && filters.size() > 0 && filters.lastKey() >= filterIndex) {
               filterIndex = filters.lastKey() + 1;
            }
         }
         // When antenna is 0, the same filter object, carrying this index, goes into every
         // antenna's map.
         filter.m_nFilterIndex = filterIndex;
         if (antenna == 0) {
            int insertAntenna = 0;

            // Inserts into antennas 1 through the supported count in order and stops at the first
            // failure. The antennas before that failure keep the filter.
            while(true) {
               finalResult = result;
               if (insertAntenna >= this.readerCapabilities.m_nNumAntennaSupported) {
                  break;
               }

               if (RFIDResults.RFID_API_SUCCESS != result) {
                  finalResult = result;
                  break;
               }

               ++insertAntenna;
               result = this.InsertPrefilter((short)insertAntenna, filterIndex, filter);
            }
         } else {
            finalResult = this.InsertPrefilter(antenna, filterIndex, filter);
         }

         return finalResult;
      } else {
         return result;
      }
   }

   /**
    * Afterwards, methods that read readerCapabilities without a null check throw
    * NullPointerException until setReaderCapabilities is called. GetAntennaRfConfig then reports a
    * failed get, and AddAntennaRfConfig builds a new map.
    */
   public void Deinit() {
      this.antennaRfConfigList = null;
      this.readerCapabilities = null;
   }

   // An index of -1 clears the whole access sequence.
   public RFIDResults DeleteOperationFromAccessSequence(int operationIndex) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      LOGGER.log(Level.INFO, "RfidGlobalData DeleteOperationFromAccessSequence " + operationIndex);
      if (operationIndex == -1) {
         this.OpSequence = new TreeMap();
      } else {
         // Removing an ID that is absent changes nothing and still reports success.
         this.OpSequence.remove(operationIndex);
         LOGGER.log(Level.INFO, "RfidGlobalData Deleted access sequence:" + operationIndex);
      }

      return result;
   }

   /**
    * Antenna 0 deletes filterIndex from every antenna. A numbered antenna deletes one index, or
    * all its filters when filterIndex is 0.
    */
   public RFIDResults DeletePrefilters(short antenna, int filterIndex) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      RFIDResults finalResult;
      if (this.preFilterList != null) {
         // Antenna 0 skips both checks. A numbered antenna must be in range and must hold filters,
         // else the result is out-of-range or no-filter.
         if (antenna != 0 && (antenna < 0 || antenna > this.readerCapabilities.getNumAntennaSupported())) {
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
         } else if (antenna != 0 && (this.preFilterList.get(antenna - 1) == null || this.preFilterList.get(antenna - 1).size() <= 0)) {
            result = RFIDResults.RFID_FILTER_NO_FILTER;
         }

         if (RFIDResults.RFID_API_SUCCESS == result) {
            if (antenna != 0) {
               // The check above guarantees this slot holds filters, so this branch runs exactly
               // when filterIndex is not 0. Index 0 always clears the whole antenna rather than
               // removing a single entry.
               if (filterIndex != 0 || this.preFilterList.get(antenna - 1) == null || this.preFilterList.get(antenna - 1).size() <= 0) {
                  if (this.preFilterList.get(antenna - 1).containsKey(filterIndex)) {
                     this.preFilterList.get(antenna - 1).remove(filterIndex);
                  } else {
                     // An index the antenna lacks leaves its filters untouched.
                     result = RFIDResults.RFID_FILTER_INVALID_INDEX;
                  }
               } else {
                  this.preFilterList.set(antenna - 1, null);
               }

               finalResult = result;
            } else {
               boolean removed = false;
               int index = 0;

               while(true) {
                  // The result stays at invalid index once any antenna lacks it. With the index on
                  // antennas 1 and 2 of 4, both lose it and the call still returns an invalid
                  // index.
                  finalResult = result;
                  if (index >= this.readerCapabilities.getNumAntennaSupported()) {
                     break;
                  }

                  // An antenna whose only filter has the index loses its slot; an antenna without
                  // the index, or without filters, gives an invalid index.
                  if (this.preFilterList.get(index) != null && this.preFilterList.get(index).size() == 1 && this.preFilterList.get(index).containsKey(filterIndex)) {
                     this.preFilterList.set(index, null);
                     removed = true;
                  } else if (this.preFilterList.get(index) != null && this.preFilterList.get(index).containsKey(filterIndex)) {
                     this.preFilterList.get(index).remove(filterIndex);
                     removed = true;
                  } else {
                     result = RFIDResults.RFID_FILTER_INVALID_INDEX;
                  }

                  ++index;
               }

               // Reports no filter unless some antenna held the index.
               if (!removed) {
                  return RFIDResults.RFID_FILTER_NO_FILTER;
               }
            }
         } else {
            finalResult = result;
         }
      } else {
         // A list that was never set reports no filter for any antenna.
         finalResult = RFIDResults.RFID_FILTER_NO_FILTER;
      }

      return finalResult;
   }

   /**
    * Looks up the antenna's config. Assigning the parameter never reaches the caller, so the found
    * config is left in the rfidGlobalDataAntennaRFConfig field; on failure that field takes
    * whatever was passed in.
    */
   public RFIDResults GetAntennaRfConfig(short antenna, ANTENNA_RF_CONFIG rfidGlobalDataAntennaRFConfig) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      if (this.antennaRfConfigList != null && this.antennaRfConfigList.size() > 0 && this.antennaRfConfigList.containsKey(antenna)) {
         rfidGlobalDataAntennaRFConfig = this.antennaRfConfigList.get(antenna);
      } else {
         result = RFIDResults.RFID_CONFIG_GET_FAILED;
      }

      this.rfidGlobalDataAntennaRFConfig = rfidGlobalDataAntennaRFConfig;
      return result;
   }

   public TagStorageSettings GetTagStorageSettings() {
      return this.tagStorageSettings;
   }

   public void SetTagStorageSettings(TagStorageSettings tagStorageSettings) {
      this.tagStorageSettings = tagStorageSettings;
   }

   public CommunicationStandardInfo getActiveCommunicationStandardInfo() {
      return this.activeCommunicationStandardInfo;
   }

   public ActiveRegionInfo getActiveRegionInfo() {
      return this.activeRegionInfo;
   }

   public short[] getAntennaOlioMap() {
      return this.AntennaOlioMap;
   }

   public TreeMap<Short, ANTENNA_EVENT_TYPE> getAntennaState() {
      return this.antennaState;
   }

   public int getDebounceTime() {
      return this.debounceTime;
   }

   public List<GPI> getGpiPorts() {
      return this.gpiPorts;
   }

   public List<FILTER_ACTION> getM_UserPreFilterActionction() {
      return this.m_UserPreFilterAction;
   }

   public TreeMap<Integer, TagAccess.Sequence.Operation> getOpSequence() {
      return this.OpSequence;
   }

   /**
    * Returns the live list, so changes a caller makes alter what the filter methods see.
    */
   public List<TreeMap<Integer, PRE_FILTER>> getPreFilterList() {
      return this.preFilterList;
   }

   public ReaderCapabilities getReaderCapabilities() {
      return this.readerCapabilities;
   }

   public ReportFilterRssi getReportFilterRssi() {
      return this.reportFilterRssi;
   }

   /**
    * Copies the stored control for the antenna into the caller's object. Action is replaced by the
    * Action of a new SingulationControl and given the stored inventory state, state-aware flag and
    * SL flag, followed by session, population and transit time. The antenna is 1-based here; an
    * empty list or a slot without a control gives an unknown error.
    */
   public RFIDResults getSingulationControl(short antenna, Antennas.SingulationControl control) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      if (this.singulationInfoArray != null && this.singulationInfoArray.size() != 0 && this.singulationInfoArray.get(antenna - 1).singulationControl != null) {
         new Antennas(0, this.readerCapabilities.m_nNumAntennaSupported);
         control.Action = new Antennas.SingulationControl().Action;
         control.Action.setInventoryState(this.singulationInfoArray.get(antenna - 1).singulationControl.Action.getInventoryState());
         control.Action.setPerformStateAwareSingulationAction(this.singulationInfoArray.get(antenna - 1).singulationControl.Action.isPerformStateAwareSingulationActionSet());
         control.Action.setSLFlag(this.singulationInfoArray.get(antenna - 1).singulationControl.Action.getSLFlag());
         control.setSession(this.singulationInfoArray.get(antenna - 1).singulationControl.getSession());
         control.setTagPopulation(this.singulationInfoArray.get(antenna - 1).singulationControl.getTagPopulation());
         control.setTagTransitTime(this.singulationInfoArray.get(antenna - 1).singulationControl.getTagTransitTime());
      } else {
         result = RFIDResults.RFID_API_UNKNOWN_ERROR;
      }

      return result;
   }

   public List<SingulationControlInfo> getSingulationInfoArray() {
      return this.singulationInfoArray;
   }

   public TriggerInfo getTriggerInfo() {
      return this.triggerInfo;
   }

   public ENUM_DUTY_CYCLE getUserDutyCycle() {
      return this.duty_cycle;
   }

   public UserNVM getUserNVM() {
      return this.userNVM;
   }

   public UserNVM getUserNVM2() {
      return this.userNVM2;
   }

   public List<FILTER_ACTION> getUserPreFilterAction() {
      return this.userPreFilterAction;
   }

   /**
    * Returns a literal that duplicates SdkVersion.sdk_version rather than reading that field.
    */
   public String getVersionInfo() {
      return "2.0.5.238";
   }

   public boolean isBrandIDCheckEnable() {
      return this.IsBrandIDCheckEnable;
   }

   public void setActiveCommunicationStandardInfo(CommunicationStandardInfo activeCommunicationStandardInfo) {
      this.activeCommunicationStandardInfo = activeCommunicationStandardInfo;
   }

   public void setActiveRegionInfo(ActiveRegionInfo activeRegionInfo) {
      this.activeRegionInfo = activeRegionInfo;
   }

   public void setAntennaOlioMap(short[] antennaOlioMap) {
      this.AntennaOlioMap = antennaOlioMap;
   }

   public void setAntennaState(TreeMap<Short, ANTENNA_EVENT_TYPE> antennaState) {
      this.antennaState = antennaState;
   }

   public void setBrandIDCheckEnable(boolean enable) {
      this.IsBrandIDCheckEnable = enable;
   }

   public void setDebounceTime(int debounceTime) {
      this.debounceTime = debounceTime;
   }

   public void setGpiPorts(List<GPI> gpiPorts) {
      this.gpiPorts = gpiPorts;
   }

   public void setM_UserPreFilterActionction(List<FILTER_ACTION> m_UserPreFilterAction) {
      this.m_UserPreFilterAction = m_UserPreFilterAction;
   }

   public void setPreFilterList(List<TreeMap<Integer, PRE_FILTER>> preFilterList) {
      this.preFilterList = preFilterList;
   }

   public void setReaderCapabilities(ReaderCapabilities readerCapabilities) {
      this.readerCapabilities = readerCapabilities;
   }

   public void setReportFilterRssi(ReportFilterRssi reportFilterRssi) {
      this.reportFilterRssi = reportFilterRssi;
   }

   // Antenna 0 applies the singulation control to every antenna.
   public RFIDResults setSingulationControl(short antenna, Antennas.SingulationControl singulationControl) {
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      boolean stateAwareSupported = this.readerCapabilities.isTagInventoryStateAwareSingulationSupported();
      // A state-aware request on a reader without that support is refused before any slot changes.
      if (singulationControl.Action.isPerformStateAwareSingulationActionSet() && !stateAwareSupported) {
         result = RFIDResults.RFID_API_PARAM_ERROR;
      } else if (antenna == 0 && this.singulationInfoArray != null && this.singulationInfoArray.size() > 0) {
         // With slots present, the first supported-count entries are marked as no longer reader
         // defaults. They all point at this same control object, so later changes to it show on
         // every antenna.
         for(short index = 0; index < this.readerCapabilities.getNumAntennaSupported(); index = (short)(index + 1)) {
            this.singulationInfoArray.get(index).readerDefaults = false;
            this.singulationInfoArray.get(index).singulationControl = singulationControl;
         }
      } else if (antenna == 0) {
         // With an empty list, one new SingulationControlInfo per supported antenna is appended
         // first. This path needs the list to be non-null.
         for(short index = 0; index < this.readerCapabilities.getNumAntennaSupported(); index = (short)(index + 1)) {
            this.singulationInfoArray.add(new SingulationControlInfo());
            this.singulationInfoArray.get(index).readerDefaults = false;
            this.singulationInfoArray.get(index).singulationControl = singulationControl;
         }
      } else {
         // A numbered antenna writes slot antenna minus one, which must already exist.
         this.singulationInfoArray.get(antenna - 1).readerDefaults = false;
         this.singulationInfoArray.get(antenna - 1).singulationControl = singulationControl;
      }

      return result;
   }

   public void setSingulationInfoArray(List<SingulationControlInfo> singulationInfoArray) {
      this.singulationInfoArray = singulationInfoArray;
   }

   public void setTriggerInfo(TriggerInfo triggerInfo) {
      this.triggerInfo = triggerInfo;
   }

   /**
    * A null duty cycle is refused and the previous one is kept.
    */
   public RFIDResults setUserDutyCycle(ENUM_DUTY_CYCLE duty_cycle) {
      RFIDResults result;
      if (duty_cycle == null) {
         result = RFIDResults.RFID_API_PARAM_ERROR;
      } else {
         this.duty_cycle = duty_cycle;
         result = RFIDResults.RFID_API_SUCCESS;
      }

      return result;
   }

   public void setUserNVM(UserNVM userNVM) {
      this.userNVM = userNVM;
   }

   public void setUserNVM2(UserNVM userNVM2) {
      this.userNVM2 = userNVM2;
   }

   public void setUserPreFilterAction(List<FILTER_ACTION> userPreFilterAction) {
      this.userPreFilterAction = userPreFilterAction;
   }

   public void setOpSequence(TreeMap<Integer, TagAccess.Sequence.Operation> opSequence) {
      this.OpSequence = opSequence;
   }
}
